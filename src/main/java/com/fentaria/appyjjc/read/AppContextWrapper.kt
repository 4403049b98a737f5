/*
 * Pass-through: wrap applies no configuration override and returns its argument itself.
 */
package com.fentaria.appyjjc.read

import android.content.Context

object AppContextWrapper {
    /** The app keeps the system's locale and font scale, so the context is used as it is. */
    fun wrap(context: Context): Context = context
}
