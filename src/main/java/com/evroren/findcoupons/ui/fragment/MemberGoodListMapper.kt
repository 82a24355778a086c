/*
 * Unwraps a paged member goods reply into its bare item list for MemberGoodListFragment's request
 * chain.
 */
package com.evroren.findcoupons.ui.fragment

import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.findcoupons.bean.MemberGoodItem
import io.reactivex.functions.Function

object MemberGoodListMapper : Function<ListWrapper<MemberGoodItem>, List<MemberGoodItem>> {
    override fun apply(goodBeanListWrapper: ListWrapper<MemberGoodItem>): List<MemberGoodItem> {
        return extractList(goodBeanListWrapper)
    }

    private fun extractList(goodBeanListWrapper: ListWrapper<MemberGoodItem>): List<MemberGoodItem> {
        // The wrapper's list is returned directly, without copying, so callers see the same list
        // object.
        return goodBeanListWrapper.list
    }
}
