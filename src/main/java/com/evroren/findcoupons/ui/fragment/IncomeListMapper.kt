/*
 * Unwraps a paged income reply into its bare item list for IncomeListFragment's request chain.
 */
package com.evroren.findcoupons.ui.fragment

import com.evroren.findcoupons.bean.IncomeItem
import com.evroren.findcoupons.bean.ListWrapper
import io.reactivex.functions.Function

object IncomeListMapper : Function<ListWrapper<IncomeItem>, List<IncomeItem>> {
    override fun apply(listWrapper: ListWrapper<IncomeItem>): List<IncomeItem> {
        return extractList(listWrapper)
    }

    private fun extractList(listWrapper: ListWrapper<IncomeItem>): List<IncomeItem> {
        // The list is returned as is, with no copy or filtering.
        return listWrapper.list
    }
}
