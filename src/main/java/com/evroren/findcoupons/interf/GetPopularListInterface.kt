package com.evroren.findcoupons.interf

import com.evroren.findcoupons.bean.PopularItem
import io.reactivex.Observable

/**
 * Unlike the goods list, results come back as a bare List with no ListWrapper around them.
 */
interface GetPopularListInterface {

    /**
     * 分页查人气小铺
     * @param index: Int
     * @param size: Int
     * @param refresh: Boolean
     */
    fun requestPopularList(index: Int, size: Int, refresh: Boolean): Observable<List<PopularItem>>

}
