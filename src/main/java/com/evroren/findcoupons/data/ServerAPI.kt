/*
 * Declares the backend's HTTP calls as a Retrofit service interface and holds the base address the
 * calls are made against. Retrofit turns each annotated method into a request. GET calls send
 * query parameters. Calls marked @FormUrlEncoded send form fields. Calls with @Body send an object
 * serialized by the configured converter. Every member except downloadFile yields an RxJava
 * Observable of HttpResult around the parsed payload, so callers get the whole envelope. With
 * Retrofit's RxJava adapter the request starts only when the Observable is subscribed. List calls
 * page with index and size.
 */
package com.evroren.findcoupons.data

import com.evroren.findcoupons.bean.AlipayOrderResult
import com.evroren.findcoupons.bean.AlipayResultCheckBean
import com.evroren.findcoupons.bean.FavoriteItem
import com.evroren.findcoupons.bean.FavoriteResult
import com.evroren.findcoupons.bean.GoodBean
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
import io.reactivex.Observable
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.Field
import retrofit2.http.FieldMap
import retrofit2.http.FormUrlEncoded
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Query
import retrofit2.http.Streaming
import retrofit2.http.Url

/**
 * Every annotated path starts with "/", so Retrofit resolves it from the host root of the base URL
 * and ignores any path the base URL carries. Several members share one path: getOrders,
 * getMyOrderList and getMyOrderListWithTime all call /user/deal/list, and both getMessageList
 * overloads call /user/account/message. Which member is called decides the parameters sent and the
 * JSON shape parsed. In readMessage each list entry becomes a repeated field, so ["3","7"] sends
 * push_ids=3&push_ids=7. userInfo and picVerifyCode are properties, and each read returns a new
 * Observable for a new request.
 */
interface ServerAPI {

    /**
     * 发送验证码
     */
    @FormUrlEncoded
    @POST("/user/account/sms")
    fun getVerifyCode(@Field("mobile") mobile: String, @Field("captcha_id") captchaId: String,@Field("captcha_res") captchaRes: String): Observable<HttpResult<Any>>

    /**
     * 编辑用户信息
     */
    @FormUrlEncoded
    @POST("/user/account/edit")
    fun editUserInfo(@FieldMap map: Map<String, String>): Observable<HttpResult<Any>>

    /**
     * 微信登录
     */
    @FormUrlEncoded
    @POST("/user/account/wechat")
    fun wechatLogin(@Field("code") code: String): Observable<HttpResult<UserInfoBean>>

    /**
     * 绑定手机
     */
    @FormUrlEncoded
    @POST("/user/account/bindMobile")
    fun login(@Field("mobile") mobile: String, @Field("sms_code") smsCode: String): Observable<HttpResult<UserInfoBean>>

    /**
     * 账号下的手机号码绑定
     */
    @FormUrlEncoded
    @POST("/user/account/mobile")
    fun bindPhone(@Field("mobile") mobile: String, @Field("sms_code") smsCode: String): Observable<HttpResult<UserInfoBean>>

    /**
     * 获取用户信息
     */
    @get:GET("/user/account/info")
    val userInfo: Observable<HttpResult<UserInfoBean>>


    /**
     * 获取消息列表
     */
    @GET("/user/account/message")
    fun getMessageList(@Query("index") index: Int, @Query("size") size: Int, @Query("type") type: Int): Observable<HttpResult<ListWrapper<MessageWrapper<Any>>>>

    /**
     * 获取消息列表
     */
    @GET("/user/account/message")
    fun getMessageList(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<MessageListWrapper<MessageWrapper<Any>>>>

    /**
     * 阅读消息
     */
    @FormUrlEncoded
    @POST("/user/account/read")
    fun readMessage(@Field("push_ids") pushIds: List<String>): Observable<HttpResult<Any>>

    /**
     * 获取系统设置
     */
    @GET("/user/system/set")
    fun getSystemSetting(@Query("identifier") identifier: String): Observable<HttpResult<Any>>

    /**
     *  获取公告、帮助中心等
     */
    @GET("/user/content/set")
    fun getSetting(@Query("identifier") identifier: String): Observable<HttpResult<Any>>

    /**
     * 获取我的好友
     */
    @GET("/user/agent/friend")
    fun getMyFriendList(@Query("index") index: Int, @Query("size") size: Int, @Query("type") type: String): Observable<HttpResult<ListWrapper<MyFriendItem>>>

    /**
     * 获取我的师傅
     */
    @GET("/user/agent/master")
    fun getMyTutor(): Observable<HttpResult<MyTutorItem>>

    /**
     * 获取默认师傅
     */
    @GET("/user/agent/defaultMaster")
    fun getDefaultTutor(): Observable<HttpResult<MyTutorItem>>

    /**
     * 获取流量数据
     */
    @GET("/user/deal/statis")
    fun getStatistics(): Observable<HttpResult<StatisticsItem>>

    /**
     * 获取订单列表
     */
    @GET("/user/deal/list")
    fun getOrders(@Query("index") index: Int, @Query("size") size: Int, @Query("type") type: String): Observable<HttpResult<ListWrapper<OrderBean>>>

    /**
     * 获取我的订单列表
     */
    @GET("/user/deal/list")
    fun getMyOrderList(@Query("index") index: Int, @Query("size") size: Int, @Query("state") state: Int): Observable<HttpResult<ListWrapper<MyOrderItem>>>

    /**
     * 根据时间段过滤我的订单列表
     */
    @GET("/user/deal/list")
    fun getMyOrderListWithTime(@Query("index") index: Int, @Query("size") size: Int, @Query("state") state: Int, @Query("start_time") startTime: Long, @Query("end_time") endTime: Long): Observable<HttpResult<ListWrapper<MyOrderItem>>>

    /**
     * 获取收益列表
     */
    @GET("/user/deal/income")
    fun getIncomeList(@Query("index") index: Int, @Query("size") size: Int, @Query("type") type: Int): Observable<HttpResult<ListWrapper<IncomeItem>>>


    /**
     * 获取精选列表
     */
    @GET("/user/good/selectedList")
    fun getPopularList(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<PopularItem>>>

    /**
     * 获取最新商品列表
     */
    @GET("/user/good/list")
    fun getGoodList(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<GoodItem>>>

    /**
     * 获取商品列表
     */
    @GET("/user/good/list")
    fun getGoods(@Query("index") index: Int, @Query("size") size: Int, @Query("type") type: String): Observable<HttpResult<ListWrapper<GoodBean>>>

    /**
     * 获取商品详情
     */
    @GET("/user/good/detail")
    fun getGoodDetail(@Query("source_platform") sourcePlatform: String, @Query("source_good_id") sourceGoodId: String): Observable<HttpResult<GoodDetail>>

    /**
     * 获取商品是否已经收藏
     */
    @FormUrlEncoded
    @POST("/user/good/isCollected")
    fun isGoodFavorite(@Field("source_platform") sourcePlatform: String, @Field("source_good_id") sourceGoodId: String): Observable<HttpResult<FavoriteResult>>

    /**
     * 获取商品收藏列表
     */
    @GET("/user/good/collects")
    fun getFavoriteList(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<FavoriteItem>>>

    /**
     * 删除商品收藏
     */
    @FormUrlEncoded
    @POST("/user/good/delCollect")
    fun delGoodFavorite(@Field("source_platform") sourcePlatform: String, @Field("source_good_id") sourceGoodId: String, @Field("collect_id") collectId: String): Observable<HttpResult<Any>>

    /**
     * 添加商品收藏
     */
    @POST("/user/good/collect")
    fun favoriteGood(@Body item: GoodItem): Observable<HttpResult<Any>>

    /**
     * 搜索商品
     */
    @GET("/user/good/search")
    fun searchGoods(@Query("index") index: Int, @Query("size") size: Int, @Query("word") word: String, @Query("session") session: String): Observable<HttpResult<ListWrapper<GoodItem>>>

    /**
     * 获取热搜词列表
     */
    @GET("/user/content/searchHot")
    fun getHotSearchWords(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<SearchWordItem>>>

    /**
     * 获取服务器配置用于将图片上传到七牛
     */
    @GET("/user/qiniu/tokens")
    fun getQiniuTokens(@Query("media_type") mediaType: Int, @Query("num") num: Int): Observable<HttpResult<QiniuTokens>>

    /**
     * 申请七牛图片识别
     */
    @POST("/user/qiniu/urls")
    fun getQiniuUrls(@Body requestBody: QiniuRequest): Observable<HttpResult<QiniuResult>>

    /**
     * 验证第三方信息是否正确
     */
    @FormUrlEncoded
    @POST("/user/pay/alipay_check")
    fun checkAlipayResult(@Field("out_trade_no") out_trade_no: String): Observable<HttpResult<AlipayResultCheckBean>>


    /**
     * 创建阿里支付宝订单
     */
    @FormUrlEncoded
    @POST("/user/pay/alipayCreate")
    fun getAlipayOrder(@Field("member_log_id") member_log_id: String): Observable<HttpResult<AlipayOrderResult>>

    /**
     * 获取微信支付订单
     */
    @FormUrlEncoded
    @POST("/user/pay/wxpayCreate")
    fun getWechatOrder(@Field("member_log_id") member_log_id: String): Observable<HttpResult<WechatOrderResult>>

    /**
     * 获取年费会员套餐列表
     */
    @GET("/user/agent/plan")
    fun getMemberGoodList(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<MemberGoodItem>>>

    /**
     * 会员订单创建
     */
    @FormUrlEncoded
    @POST("/user/agent/make")
    fun memberOrder(@Field("member_plan_id") id: String): Observable<HttpResult<MemberOrderResult>>

    /**
     * 保存会员中心信息
     */
    @POST("/user/account/set")
    fun setPrivateSetting(@Body item: PrivacySetBean): Observable<HttpResult<Any>>

    /**
     * 获取会员中心信息
     */
    @GET("/user/account/getSet")
    fun getPrivateSetting(@Query("identifier") identifier: String): Observable<HttpResult<Any>>

    /**
     * 获取七牛token
     */
    @FormUrlEncoded
    @POST("/user/page/qiniu_token")
    fun requestQiniuIds(@Field("media_type") media_type: Int, @Field("num") num: Int): Observable<HttpResult<QiniuUploadIdsBean>>


    /**
     * 获取验证码
     */
    @get:GET("/common/captcha/get")
    val picVerifyCode: Observable<HttpResult<Any>>

    /**
     * 提现申请
     */
    @FormUrlEncoded
    @POST("/user/deal/withdraw")
    fun withdrawals(@Field("amount") amount: Double, @Field("recipient_account") recipient_account: String, @Field("recipient_name") recipient_name: String): Observable<HttpResult<Any>>


    /**
     * 获取商品二级类目
     */
    @GET("/user/content/cateWordList")
    fun getSecondCatalog(@Query("category") category: String, @Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<SecondCatalogItem>>>


    /**
     * 获取商品一级类目
     */
    @GET("/user/content/cateList")
    fun getTopCatalog(): Observable<HttpResult<List<String>>>

    /**
     * 下载文件
     */
    @Streaming
    @GET
    fun downloadFile(@Url url: String): Observable<ResponseBody>

    /**
     * 获取提现记录
     */
    @GET("/user/deal/withdrawList")
    fun getWithDrawalsList(@Query("index") index: Int, @Query("size") size: Int): Observable<HttpResult<ListWrapper<WithDrawalsItemBean>>>

    /**
     * Holds the two absolute addresses kept with this service. No annotated member requests them
     * directly. Retrofit builds requests only from the annotated members above.
     */
    companion object {
        // Scheme and host with no path, so resolving a leading-slash path drops nothing. For
        // example, getTopCatalog resolves to this host followed by /user/content/cateList.
        // downloadFile is the exception: its @Url argument may name any full address and does not
        // need to sit under this host. With @Streaming, its ResponseBody is handed over unbuffered
        // and must be read and closed by the subscriber.
        const val ENDPOINT = "https://www.coupon-app.example"
        // Invite page on the same host, written as a separate literal. Changing ENDPOINT leaves
        // this address unchanged, so the two must be edited together. It points at a static page
        // under /manage, outside the /user and /common paths the service methods call.
        const val BASESHAREURL = "https://www.coupon-app.example/manage/static/invite.html"
    }

}
