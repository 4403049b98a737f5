/*
 * Answer of totalPraise, which carries only the collect flag.
 */
package com.library.net.bean;

public class PraiseBack {
    public boolean collect;
}
