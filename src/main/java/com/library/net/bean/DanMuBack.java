/*
 * Raw answer of getVideoDanMu, with one string list for each bullet comment.
 */
package com.library.net.bean;

import java.util.List;

public class DanMuBack {
    // each entry: [second, ..., colour (optional, index 2), text (last)]
    public List<List<String>> danmuku;
}
