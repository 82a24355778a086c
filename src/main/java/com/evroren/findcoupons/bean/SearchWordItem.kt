package com.evroren.findcoupons.bean

/**
 * One search word. Equal words are equal items, so a word is listed once in the history.
 */
data class SearchWordItem(val word: String = "")
