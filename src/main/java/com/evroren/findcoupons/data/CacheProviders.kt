/*
 * Declares one RxCache provider per cached ServerAPI call. RxCache implements the interface, and
 * each method takes the request to run, a DynamicKey naming which answer to keep, and an
 * EvictProvider. Each returns the whole HttpResult wrapped in a Reply, so errno is checked after
 * the cache.
 */
package com.evroren.findcoupons.data

import com.evroren.findcoupons.bean.FavoriteItem
import com.evroren.findcoupons.bean.GoodDetail
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.bean.HttpResult
import com.evroren.findcoupons.bean.IncomeItem
import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.findcoupons.bean.MemberGoodItem
import com.evroren.findcoupons.bean.MessageListWrapper
import com.evroren.findcoupons.bean.MessageWrapper
import com.evroren.findcoupons.bean.MyFriendItem
import com.evroren.findcoupons.bean.MyOrderItem
import com.evroren.findcoupons.bean.MyTutorItem
import com.evroren.findcoupons.bean.OrderBean
import com.evroren.findcoupons.bean.PopularItem
import com.evroren.findcoupons.bean.SearchWordItem
import com.evroren.findcoupons.bean.SecondCatalogItem
import com.evroren.findcoupons.bean.WithDrawalsItemBean
import io.reactivex.Observable
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictProvider
import io.rx_cache2.Reply

/**
 * RxCache providers: each caches the server's answer of one ServerAPI call, per DynamicKey, and
 * EvictProvider(true) drops the cached answers and asks the server again.
 */
interface CacheProviders {

    /**
     * Answers under different DynamicKey values are kept apart, so the key must hold every request
     * value that changes the answer.
     */
    fun searchGoods(source: Observable<HttpResult<ListWrapper<GoodItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<GoodItem>>>>

    /**
     * Reply tells, through its source, whether the data came from the server, memory or disk, so a
     * caller can tell a fresh answer from a stored one.
     */
    fun getHotSearchWords(source: Observable<HttpResult<ListWrapper<SearchWordItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<SearchWordItem>>>>

    /**
     * RxCache keys stored answers by method name, so renaming a method leaves its old answers
     * unused.
     */
    fun getGoodList(source: Observable<HttpResult<ListWrapper<GoodItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<GoodItem>>>>

    fun getPopularList(source: Observable<HttpResult<ListWrapper<PopularItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<PopularItem>>>>

    fun getOrders(source: Observable<HttpResult<ListWrapper<OrderBean>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<OrderBean>>>>

    /**
     * data is untyped Any here, as in the two setting providers below, so callers must cast it
     * themselves.
     */
    fun getSetting(source: Observable<HttpResult<Any>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<Any>>>

    fun getSystemSetting(source: Observable<HttpResult<Any>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<Any>>>

    fun getPrivateSetting(source: Observable<HttpResult<Any>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<Any>>>

    /**
     * The data is a bare list of names, not a ListWrapper.
     */
    fun getTopCatalog(source: Observable<HttpResult<List<String>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<List<String>>>>

    fun getSecondCatalog(source: Observable<HttpResult<ListWrapper<SecondCatalogItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<SecondCatalogItem>>>>

    fun getGoodDetail(source: Observable<HttpResult<GoodDetail>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<GoodDetail>>>

    fun getFavoriteList(source: Observable<HttpResult<ListWrapper<FavoriteItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<FavoriteItem>>>>

    fun getMemberGoodList(source: Observable<HttpResult<ListWrapper<MemberGoodItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<MemberGoodItem>>>>

    fun getMyOrderList(source: Observable<HttpResult<ListWrapper<MyOrderItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<MyOrderItem>>>>

    /**
     * A separate method from getMyOrderList, so its answers are stored apart even under an equal
     * key.
     */
    fun getMyOrderListWithTime(source: Observable<HttpResult<ListWrapper<MyOrderItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<MyOrderItem>>>>

    /**
     * These per-user lists are among the answers that UserManager.localLogout drops through
     * evictAll.
     */
    fun getMyFriendList(source: Observable<HttpResult<ListWrapper<MyFriendItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<MyFriendItem>>>>

    /**
     * No DynamicKey: the provider holds a single answer, which evicting replaces.
     */
    fun getMyTutor(source: Observable<HttpResult<MyTutorItem>>, evict: EvictProvider): Observable<Reply<HttpResult<MyTutorItem>>>

    fun getDefaultTutor(source: Observable<HttpResult<MyTutorItem>>, evict: EvictProvider): Observable<Reply<HttpResult<MyTutorItem>>>

    fun getMessageList(source: Observable<HttpResult<ListWrapper<MessageWrapper<Any>>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<MessageWrapper<Any>>>>>

    /**
     * Unlike getMessageList, the data is a MessageListWrapper.
     */
    fun getLastMessage(source: Observable<HttpResult<MessageListWrapper<MessageWrapper<Any>>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<MessageListWrapper<MessageWrapper<Any>>>>>

    fun getIncomeList(source: Observable<HttpResult<ListWrapper<IncomeItem>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<IncomeItem>>>>

    /**
     * Withdrawal states and extra are stored as the server sent them, so a change of state shows
     * only after evicting.
     */
    fun getWithDrawalsList(source: Observable<HttpResult<ListWrapper<WithDrawalsItemBean>>>, key: DynamicKey, evict: EvictProvider): Observable<Reply<HttpResult<ListWrapper<WithDrawalsItemBean>>>>
}
