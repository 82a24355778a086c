package com.evroren.findcoupons.interf

import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.bean.ListWrapper
import io.reactivex.Observable

/**
 * The contract fixes neither a start value for index nor what refresh changes, so callers must
 * follow the implementing class's paging.
 */
interface GetGoodListInterface {

    /**
     * 按GoodItem  分页查数据
     * @param index: Int
     * @param size: Int
     * @param refresh: Boolean
     * @return  Observable<ListWrapper<GoodItem>>
     */
    fun requestGoodList(index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<GoodItem>>

}
