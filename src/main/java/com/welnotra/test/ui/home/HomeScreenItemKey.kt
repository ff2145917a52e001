package com.welnotra.test.ui.home

// Uses the page index itself as the page key
object HomeScreenItemKey : (Int) -> Any {
    /**
     * Keys stay stable only while pages are never reordered, because index 2 always gets key 2.
     */
    override fun invoke(it: Int): Any = it
}
