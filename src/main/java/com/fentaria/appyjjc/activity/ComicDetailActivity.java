package com.fentaria.appyjjc.activity;

/**
 * Introduction of a comic (extras "id", "typeId"); same screen as BookDetailActivity.
 */
public class ComicDetailActivity extends BookDetailActivity {
}
