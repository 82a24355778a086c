/*
 * Gives the app one gateway to its REST server. The constructor opens an RxCache store under
 * cacheDir and builds an OkHttp client whose TLS trust comes from SslHelper and the bundled
 * server.crt asset, then creates the Retrofit ServerAPI from that client. Each public method
 * returns a cold Observable. It calls the matching ServerAPI method on the io scheduler, turns the
 * HttpResult into its payload with ResultMapper, hands failures to ErrorFallback and delivers on
 * the Android main thread. Reads of lists, settings and details pass through the matching
 * CacheProviders method, keyed by their arguments, with the refresh flag deciding eviction;
 * actions such as login, payment and upload calls always go to the server. The ServerAPI is stored
 * in the companion, so restApi and serverAPI work only after a Repository has been constructed.
 */
package com.evroren.findcoupons.data

import com.evroren.findcoupons.BuildConfig
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.AlipayOrderResult
import com.evroren.findcoupons.bean.AlipayResultCheckBean
import com.evroren.findcoupons.bean.FavoriteItem
import com.evroren.findcoupons.bean.FavoriteResult
import com.evroren.findcoupons.bean.GoodDetail
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.bean.HttpResult
import com.evroren.findcoupons.bean.IncomeItem
import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.findcoupons.bean.MemberGoodItem
import com.evroren.findcoupons.bean.MemberOrderResult
import com.evroren.findcoupons.bean.MessageListWrapper
import com.evroren.findcoupons.bean.MessageWrapper
import com.evroren.findcoupons.bean.MyFriendItem
import com.evroren.findcoupons.bean.MyOrderItem
import com.evroren.findcoupons.bean.MyTutorItem
import com.evroren.findcoupons.bean.OrderBean
import com.evroren.findcoupons.bean.PopularItem
import com.evroren.findcoupons.bean.PrivacySetBean
import com.evroren.findcoupons.bean.QiniuRequest
import com.evroren.findcoupons.bean.QiniuResult
import com.evroren.findcoupons.bean.QiniuTokens
import com.evroren.findcoupons.bean.QiniuUploadIdsBean
import com.evroren.findcoupons.bean.SearchWordItem
import com.evroren.findcoupons.bean.SecondCatalogItem
import com.evroren.findcoupons.bean.StatisticsItem
import com.evroren.findcoupons.bean.UserInfoBean
import com.evroren.findcoupons.bean.WechatOrderResult
import com.evroren.findcoupons.bean.WithDrawalsItemBean
import com.evroren.findcoupons.business.manager.TokenManager
import com.evroren.framework.update.UpdateInfo
import com.evroren.findcoupons.rx.ssl.SslHelper
import com.evroren.findcoupons.ui.share.ShareImageUtils
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.Logger
import com.google.gson.Gson
import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.functions.Function
import io.reactivex.schedulers.Schedulers
import io.rx_cache2.DynamicKey
import io.rx_cache2.EvictProvider
import io.rx_cache2.Reply
import io.rx_cache2.internal.RxCache
import io.victoralbertos.jolyglot.GsonSpeaker
import okhttp3.OkHttpClient
import okhttp3.ResponseBody
import okhttp3.logging.HttpLoggingInterceptor
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import javax.net.ssl.HostnameVerifier
import javax.net.ssl.HttpsURLConnection
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * cacheDir is the folder where RxCache keeps its entries on disk, written and read back as JSON
 * through Gson.
 */
class Repository(cacheDir: File) {
    /**
     * Every cached read below passes its server Observable to this object as the loader, so the
     * server is hit only when no usable entry exists for the key.
     */
    val cacheProvider: CacheProviders
    /** The cache behind cacheProvider; its evictAll() drops the answers a user was given. */
    val rxCache: RxCache

    /**
     * rxCache has to be built before cacheProvider, because cacheProvider is created from it; the
     * network client and ServerAPI are built after that.
     */
    init {
        /*  Rx Cache */
        rxCache = RxCache.Builder()
                .persistence(cacheDir, GsonSpeaker())
        // using() builds an implementation of the CacheProviders interface, whose methods look up
        // an entry by provider and key and subscribe to the given loader only on a miss or after
        // eviction.
        cacheProvider = rxCache.using(CacheProviders::class.java)

        val logInterceptor = HttpLoggingInterceptor()
        // BASIC logs only the request line and the response status, size and time, without headers
        // or bodies.
        logInterceptor.setLevel(HttpLoggingInterceptor.Level.BASIC)
        // sslResult stays null if the asset cannot be opened; the IOException is only printed
        // here.
        var sslResult: SslHelper.SslResult? = null
        try {
            // The server.crt asset must be readable at this point, and AppContext._context must
            // already be set, because the client below cannot be built without sslResult.
            val crtInputStream = AppContext._context.assets.open("server.crt")
            sslResult = SslHelper.create(arrayOf(crtInputStream), null, null)
        } catch (e: IOException) {
            e.printStackTrace()
        }

        // The hostname check is handed to the platform's default verifier on every handshake. If
        // loading the certificate failed, sslResult!! throws NullPointerException, so constructing
        // a Repository ends with that exception instead of the IOException.
        val sslOkHttpClientBuilder = OkHttpClient.Builder().hostnameVerifier(HostnameVerifier { hostname, session -> HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session) }).sslSocketFactory(sslResult!!.sslSocketFactory, sslResult.trustManager)
        // OkHttp runs application interceptors in the order they are added, so the header
        // interceptor sees each request first, then the auth interceptor.
        sslOkHttpClientBuilder.addInterceptor(TokenManager.getInstance().headerInterceptor())
        sslOkHttpClientBuilder.addInterceptor(TokenManager.getInstance().authInterceptor())
        Logger.debug(TAG, "NOT BuildConfig.DEBUG")
        // Being added last, the logger sees each request after the two TokenManager interceptors
        // have handled it.
        sslOkHttpClientBuilder.addInterceptor(logInterceptor)
        val client = sslOkHttpClientBuilder.build()

        if (BuildConfig.BUILD_TYPE == "weijiedebug") {
        }
        // A "findcoupons.server" system property, when set, replaces ServerAPI.ENDPOINT as the
        // base URL. Retrofit needs that URL to end with "/". The result is written to the
        // companion, so a second Repository replaces the ServerAPI shared by restApi.
        serverAPI = Retrofit.Builder()
                .baseUrl(System.getProperty("findcoupons.server", ServerAPI.ENDPOINT))
                .client(client)
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build()
                .create(ServerAPI::class.java)

    }

    /**
     * Each read of this property builds a new chain, and no request is sent until that chain is
     * subscribed.
     */
    val picVerifyCode: Observable<Any>
        get() {
            Logger.debug(TAG, "getPicVerifyCode")
            // subscribeOn moves the request and both mappers to the io scheduler. ResultMapper
            // turns the HttpResult into its payload. On an error, the observable from
            // ErrorFallback takes over the stream. observeOn comes last so that values and errors
            // both reach the subscriber on the main thread.
            return serverAPI.picVerifyCode.subscribeOn(Schedulers.io())
                    .map(ResultMapper())
                    .onErrorResumeNext(ErrorFallback())
                    .observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * Not cached: each subscription fetches the current user from the server again.
     */
    val userInfo: Observable<UserInfoBean>
        get() {
            Logger.debug(TAG, "getUserInfo")
            return serverAPI.userInfo.subscribeOn(Schedulers.io())
                    .map(ResultMapper())
                    .onErrorResumeNext(ErrorFallback())
                    .observeOn(AndroidSchedulers.mainThread())
        }

    /**
     * The SMS code request is sent with the captcha id and the answer typed for it; every
     * subscription sends a new request.
     */
    fun getVerifyCode(mobile: String, captcha_id:String,captcha_res:String): Observable<Any> {
        Logger.debug(TAG, "getVerifyCode")
        return serverAPI.getVerifyCode(mobile,captcha_id,captcha_res).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The whole GoodItem goes to ServerAPI as given; the cached favorite list is not evicted here,
     * so callers pass refresh = true to getFavoriteList to see the change.
     */
    fun favoriteGood(good: GoodItem): Observable<Any> {
        Logger.debug(TAG, "favoriteGood")
        return serverAPI.favoriteGood(good).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Not cached, so the answer always reflects the server at the time of the call.
     */
    fun isGoodFavorite(goodPlatform: String, sourceGoodId: String): Observable<FavoriteResult> {
        Logger.debug(TAG, "isGoodFavorite")
        return serverAPI.isGoodFavorite(goodPlatform, sourceGoodId).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * The mobile number and the SMS code from getVerifyCode are sent together; the UserInfoBean
     * that comes back is handed to the caller, and nothing is stored here.
     */
    fun login(mobile: String, sms_code: String): Observable<UserInfoBean> {
        Logger.debug(TAG, "login")
        return serverAPI.login(mobile, sms_code).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * code is passed to the server unchanged, and the result has the same type as the SMS login.
     */
    fun wechatLogin(code: String): Observable<UserInfoBean> {
        Logger.debug(TAG, "login")
        return serverAPI.wechatLogin(code).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Uses the same chain as login, but with the bindPhone endpoint.
     */
    fun bindPhone(mobile: String, sms_code: String): Observable<UserInfoBean> {
        Logger.debug(TAG, "login")
        return serverAPI.bindPhone(mobile, sms_code).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Payment calls bypass the cache, so a fresh order is made on every subscription.
     */
    fun getWechatOrder(dealId: String): Observable<WechatOrderResult> {
        Logger.debug(TAG, "login")
        return serverAPI.getWechatOrder(dealId).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getAlipayOrder(member_log_id: String): Observable<AlipayOrderResult> {
        Logger.debug(TAG, "getAlipayOrder")
        return serverAPI.getAlipayOrder(member_log_id).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Not cached, so the payment result can be polled: each subscription asks the server again for
     * outTradeId.
     */
    fun checkAlipayResult(outTradeId: String): Observable<AlipayResultCheckBean> {
        Logger.debug(TAG, "checkAlipayResult")
        return serverAPI.checkAlipayResult(outTradeId).subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * media_type and num go to the server as given; num is the count of ids asked for.
     */
    fun requestQiniuIds(media_type: Int, num: Int): Observable<QiniuUploadIdsBean> {
        Logger.debug(TAG, "requestQiniuIds")
        return serverAPI.requestQiniuIds(media_type, num)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getQiniuTokens(media_type: Int, num: Int): Observable<QiniuTokens> {
        Logger.debug(TAG, "getQiniuTokens")
        return serverAPI.getQiniuTokens(media_type, num)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Not cached: each QiniuRequest gives its own QiniuResult from the server.
     */
    fun getQiniuUrls(request: QiniuRequest): Observable<QiniuResult> {
        Logger.debug(TAG, "getQiniuUrls")
        return serverAPI.getQiniuUrls(request)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * All three identifiers go to the server, and the cached favorite list is left untouched.
     */
    fun delGoodFavorite(source_plarform: String, source_good_id: String, collect_id: String): Observable<Any> {
        Logger.debug(TAG, "delGoodFavorite")
        return serverAPI.delGoodFavorite(source_plarform, source_good_id, collect_id)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun memberOrder(member_plan_id: String): Observable<MemberOrderResult> {
        Logger.debug(TAG, "memberOrder")
        return serverAPI.memberOrder(member_plan_id)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Writes the settings straight to the server; getPrivateSetting keeps serving its cached entry
     * until it is called with refresh = true.
     */
    fun setPrivateSetting(bean: PrivacySetBean): Observable<Any> {
        Logger.debug(TAG, "setPrivateSetting")
        return serverAPI.setPrivateSetting(bean)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * The map is sent to editUserInfo with no checks, and the cached userInfo is not touched
     * because userInfo has no cache.
     */
    fun editUserInfo(map: Map<String,String>): Observable<Any> {
        Logger.debug(TAG, "setPrivateSetting")
        return serverAPI.editUserInfo(map)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * amount is passed as a Double; any check on the amount or the account is left to the server.
     */
    fun withdrawals(amount: Double, recipient_account: String, recipient_name: String): Observable<Any> {
        Logger.debug(TAG, "setPrivateSetting")
        return serverAPI.withdrawals(amount, recipient_account, recipient_name)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Marks the given push ids as read on the server; cached message pages keep their old state
     * until refreshed.
     */
    fun readMessage(push_ids: List<String>): Observable<Any> {
        Logger.debug(TAG, "readMessage")
        return serverAPI.readMessage(push_ids)
                .subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())

    }

    /**
     * Not cached: every subscription reloads the statistics.
     */
    fun getStatistics(): Observable<StatisticsItem> {
        Logger.debug(TAG, "getStatistics")
        return serverAPI.getStatistics().subscribeOn(Schedulers.io())
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The key is "index size word", e.g. index 0, size 20, word "shoes" gives "0 20 shoes".
     * session is not in the key, so two calls that differ only in session read the same entry.
     * With refresh = true the EvictProvider drops every searchGoods entry, not only this key,
     * before the load.
     */
    fun searchGoods(index: Int, size: Int, word: String, session: String, refresh: Boolean): Observable<ListWrapper<GoodItem>> {
        Logger.debug(TAG, "searchGoods")

        // The provider emits a Reply; the first map takes the HttpResult out of it, and
        // ResultMapper turns that into the ListWrapper.
        return cacheProvider.searchGoods(serverAPI.searchGoods(index, size, word, session), DynamicKey("$index $size $word"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Each page is stored under "index size", e.g. "1 10"; a refresh clears every cached page of
     * hot words.
     */
    fun getHotSearchWords(index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<SearchWordItem>> {
        Logger.debug(TAG, "getHotSearchWords")
        return cacheProvider.getHotSearchWords(serverAPI.getHotSearchWords(index, size), DynamicKey("$index $size"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Pages are cached per "index size", so loading page 2 with refresh = false can still return a
     * copy stored earlier.
     */
    fun getGoodList(index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<GoodItem>> {
        Logger.debug(TAG, "getGoodList")
        return cacheProvider.getGoodList(serverAPI.getGoodList(index, size), DynamicKey("$index $size"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())


    }

    /**
     * Like getGoodList, but through its own provider, so its entries and evictions are kept apart
     * from the good list.
     */
    fun getPopularList(index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<PopularItem>> {
        Logger.debug(TAG, "getPopularList")
        return cacheProvider.getPopularList(serverAPI.getPopularList(index, size), DynamicKey("$index $size"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The key includes type, e.g. "0 20 paid"; each type keeps its own pages in one provider.
     */
    fun getOrders(index: Int, size: Int, type: String, refresh: Boolean): Observable<ListWrapper<OrderBean>> {
        Logger.debug(TAG, "getGoods")
        return cacheProvider.getOrders(serverAPI.getOrders(index, size, type), DynamicKey("$index $size $type"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Because this uses the getSetting provider, refresh = true also evicts every entry that
     * getSetting has cached, and a refresh in getSetting evicts this one as well.
     */
    fun getLastVersion(refresh: Boolean): Observable<UpdateInfo> {
        Logger.debug(TAG, "getLastVersion")
        // This reads through the same provider as getSetting but under its own key, so it does not
        // share an entry with getSetting("app_version"). Gson gives the setting as a map, which is
        // converted to an UpdateInfo by its field names.
        return cacheProvider.getSetting(serverAPI.getSetting("app_version"), DynamicKey(""), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .map { Gson().fromJson(Gson().toJsonTree(it), UpdateInfo::class.java) }
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * identifier is the whole key, so each setting has one cached entry no matter how often it is
     * read.
     */
    fun getSetting(identifier: String, refresh: Boolean): Observable<Any> {
        Logger.debug(TAG, "getSetting")
        return cacheProvider.getSetting(serverAPI.getSetting(identifier), DynamicKey(identifier), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Same as getSetting, but through its own provider, so system settings and plain settings do
     * not evict each other.
     */
    fun getSystemSetting(identifier: String, refresh: Boolean): Observable<Any> {
        Logger.debug(TAG, "getSetting")
        return cacheProvider.getSystemSetting(serverAPI.getSystemSetting(identifier), DynamicKey(identifier), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * The cached entry outlives setPrivateSetting; refresh = true is needed after a write to read
     * the new values.
     */
    fun getPrivateSetting(identifier: String, refresh: Boolean): Observable<Any> {
        Logger.debug(TAG, "getPrivateSetting")
        return cacheProvider.getPrivateSetting(serverAPI.getPrivateSetting(identifier), DynamicKey(identifier), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * There are no arguments, so one constant key holds the only entry.
     */
    fun getTopCatalog(refresh: Boolean): Observable<List<String>> {
        Logger.debug(TAG, "getTopCatalog")
        return cacheProvider.getTopCatalog(serverAPI.getTopCatalog(), DynamicKey(" "), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * category is joined to "index size" with no separator, e.g. category "food", index 1, size 20
     * gives "food1 20".
     */
    fun getSecondCatalog(category: String, index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<SecondCatalogItem>> {
        Logger.debug(TAG, "getSecondCatalog")
        return cacheProvider.getSecondCatalog(serverAPI.getSecondCatalog(category, index, size), DynamicKey(category + "$index $size"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * The key is the platform followed directly by the id, e.g. "tb" and "123" give "tb123".
     */
    fun getGoodDetail(source_plarform: String, source_good_id: String, refresh: Boolean): Observable<GoodDetail> {
        Logger.debug(TAG, "getGoodDetail")

        return cacheProvider.getGoodDetail(serverAPI.getGoodDetail(source_plarform, source_good_id), DynamicKey(source_plarform + source_good_id), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Pages are keyed by "index size"; after favoriteGood or delGoodFavorite, a call with refresh
     * = true is needed, and it clears all favorite pages.
     */
    fun getFavoriteList(index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<FavoriteItem>> {
        Logger.debug(TAG, "getFavoriteList")
        return cacheProvider.getFavoriteList(serverAPI.getFavoriteList(index, size), DynamicKey("$index $size"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Cached per "index size" in its own provider.
     */
    fun getMemberGoodList(index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<MemberGoodItem>> {
        Logger.debug(TAG, "getMemberGoodList")
        return cacheProvider.getMemberGoodList(serverAPI.getMemberGoodList(index, size), DynamicKey("$index $size"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * state is part of the key, e.g. index 0, size 20, state 1 gives "0 20 1".
     */
    fun getMyOrderList(index: Int, size: Int, state: Int, refresh: Boolean): Observable<ListWrapper<MyOrderItem>> {
        Logger.debug(TAG, "getMyOrderList")
        return cacheProvider.getMyOrderList(serverAPI.getMyOrderList(index, size, state), DynamicKey("$index $size $state"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Both times join the key, e.g. "0 20 1 100 200" for startTime 100 and endTime 200, so each
     * time range gets its own entry.
     */
    fun getMyOrderListWithTime(index: Int, size: Int, state: Int, startTime: Long, endTime: Long, refresh: Boolean): Observable<ListWrapper<MyOrderItem>> {
        Logger.debug(TAG, "getMyOrderListWithTime")
        return cacheProvider.getMyOrderListWithTime(serverAPI.getMyOrderListWithTime(index, size, state,startTime,endTime), DynamicKey("$index $size $state $startTime $endTime"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    fun getMyFriendList(index: Int, size: Int, type: String, refresh: Boolean): Observable<ListWrapper<MyFriendItem>> {
        Logger.debug(TAG, "getMyFriendList")
        return cacheProvider.getMyFriendList(serverAPI.getMyFriendList(index, size, type), DynamicKey("$index $size $type"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * No DynamicKey: the provider holds a single entry, which refresh = true evicts before
     * reloading.
     */
    fun getMyTutor(refresh: Boolean): Observable<MyTutorItem> {
        Logger.debug(TAG, "getMyTutor")
        return cacheProvider.getMyTutor(serverAPI.getMyTutor(), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Like getMyTutor, but its single entry lives in a separate provider.
     */
    fun getDefaultTutor(refresh: Boolean): Observable<MyTutorItem> {
        Logger.debug(TAG, "getDefaultTutor")
        return cacheProvider.getDefaultTutor(serverAPI.getDefaultTutor(), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    fun getMessageList(index: Int, size: Int, type: Int, refresh: Boolean): Observable<ListWrapper<MessageWrapper<Any>>> {
        Logger.debug(TAG, "getMessageList")
        // This cache is filled from serverAPI.getMessageList and keyed by "index size type", for
        // example "0 20 1".
        return cacheProvider.getMessageList(serverAPI.getMessageList(index, size, type), DynamicKey("$index $size $type"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Calls the two-argument getMessageList endpoint and caches the result in its own provider
     * under "index size", so its entries never mix with getMessageList's.
     */
    fun getLastMessage(index: Int, size: Int, refresh: Boolean): Observable<MessageListWrapper<MessageWrapper<Any>>> {
        Logger.debug(TAG, "getLastMessage")
        return cacheProvider.getLastMessage(serverAPI.getMessageList(index, size), DynamicKey("$index $size"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * type is part of the key, so each income type keeps separate pages.
     */
    fun getIncomeList(index: Int, size: Int, type: Int, refresh: Boolean): Observable<ListWrapper<IncomeItem>> {
        Logger.debug(TAG, "getIncomeList")
        return cacheProvider.getIncomeList(serverAPI.getIncomeList(index, size, type), DynamicKey("$index $size $type"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }
    /**
     * Cached per "index size"; withdrawals does not evict it, so refresh = true is needed to see a
     * new withdrawal.
     */
    fun getWithDrawalsList(index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<WithDrawalsItemBean>> {
        Logger.debug(TAG, "getWithdrawalsList")
        return cacheProvider.getWithDrawalsList(serverAPI.getWithDrawalsList(index, size), DynamicKey("$index $size"), EvictProvider(refresh))
                .subscribeOn(Schedulers.io())
                .map { it.data }
                .map(ResultMapper())
                .onErrorResumeNext(ErrorFallback())
                .observeOn(AndroidSchedulers.mainThread())
    }

    /**
     * Streams the file at url (any host) through the same client. It subscribes on io and stays
     * there, so the body can be read by the subscriber.
     */
    fun downloadFile(url: String): Observable<ResponseBody> {
        Logger.debug(TAG, "downloadFile")
        // There is no ResultMapper, ErrorFallback or observeOn here: the raw body comes back on
        // the io thread, and any error reaches the subscriber unchanged.
        return serverAPI.downloadFile(url).subscribeOn(Schedulers.io())
    }

    /**
     * Downloads the picture at url into ShareImageUtils' popular folder (the folder its share
     * reads) and gives the saved file.
     */
    fun downloadImage(url: String): Observable<File> {
        Logger.debug(TAG, "downloadImage")
        // The map runs on the io thread set by downloadFile, so the file is written off the main
        // thread, and the File is delivered on that io thread as well.
        return downloadFile(url)
                .map { body ->
                    val dir = File(ShareImageUtils.getPopularDir())
                    // mkdirs() returns false when the folder already exists; the result is
                    // ignored, and createTempFile fails if the folder is still missing.
                    dir.mkdirs()
                    // createTempFile picks a new unique name, such as img_<digits>.jpg, so
                    // repeated downloads never overwrite each other.
                    val file = File.createTempFile("img_", ".jpg", dir)
                    // Both streams close even if copying throws; an IOException thrown here makes
                    // the Observable end with onError.
                    body.byteStream().use { input -> FileOutputStream(file).use { input.copyTo(it) } }
                    file
                }
    }

    private inner class ServerReplyResultFunc<T> : Function<Reply<HttpResult<T>>, T> {
        override fun apply(replyHttpResult: Reply<HttpResult<T>>): T? {

            if (replyHttpResult.data.errno != 0) {
                Logger.info(TAG, "Errno is not 0")
                throw ApiException(replyHttpResult.data.errno, replyHttpResult.data.errmsg)
            }
            Logger.info(TAG, "ServerReplyResultFunc, source is " + replyHttpResult.source)
            return replyHttpResult.data.data
        }

    }

    companion object {
        /**
         * Reads the ServerAPI set by the last Repository built; reading it before any Repository
         * exists throws UninitializedPropertyAccessException.
         */
        val restApi: ServerAPI
            get() = Repository.serverAPI

        protected fun getHostnameVerifier(hostUrls: Array<String>): HostnameVerifier {
            // accepts only the given hosts
            return HostnameVerifier { hostname, _ ->
                hostUrls.any { it.equals(hostname, ignoreCase = true) }
            }
        }

        /**
         * TAG is "Repository"; every debug and info line from this class uses it.
         */
        protected val TAG = Repository::class.java.simpleName

        /**
         * Only calls the constructor, with the cacheDir requirement and the server.crt requirement
         * that come with it, and returns the new Repository.
         */
        fun init(cacheDir: File): Repository {
            return Repository(cacheDir)
        }


        /**
         * Set only in the Repository constructor; each new Repository replaces it.
         */
        lateinit var serverAPI: ServerAPI
    }
}
