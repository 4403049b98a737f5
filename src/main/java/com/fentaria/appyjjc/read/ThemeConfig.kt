/*
 * Makes AppCompat's default night mode match the system night setting read from the given
 * context's configuration.
 */
package com.fentaria.appyjjc.read

import android.content.Context
import android.content.res.Configuration
import androidx.appcompat.app.AppCompatDelegate

object ThemeConfig {
    /** Follows the current ui mode: night mode on when the configuration says night. */
    fun applyDayNight(context: Context) {
        // Masking isolates the night bits, so an undefined night mode counts as day.
        val night = (context.resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES
        // Changing the default night mode can recreate running AppCompat activities.
        AppCompatDelegate.setDefaultNightMode(
            if (night) AppCompatDelegate.MODE_NIGHT_YES else AppCompatDelegate.MODE_NIGHT_NO
        )
    }
}
