package com.evroren.findcoupons.ui.fragment

import com.evroren.findcoupons.bean.IncomeItem
import com.evroren.findcoupons.bean.ListWrapper
import io.reactivex.functions.Function

/**
 * Reduces a ListWrapper response to its item list, so the observer receives only the items.
 */
object IncomeListMapper : Function<ListWrapper<IncomeItem>, List<IncomeItem>> {
    override fun apply(goodBeanListWrapper: ListWrapper<IncomeItem>): List<IncomeItem> {
        return extractList(goodBeanListWrapper)
    }

    private fun extractList(goodBeanListWrapper: ListWrapper<IncomeItem>): List<IncomeItem> {
        return goodBeanListWrapper.list
    }
}
