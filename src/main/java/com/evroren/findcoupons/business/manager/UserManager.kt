/*
 * Holds the logged-in user in memory and in the "findcoupons" prefs, and keeps the two in step
 * with the server. autoLogin restores the saved token and asks the server for the user; each
 * answer goes through storeUserInfo, which updates memory, saves JSON and posts "EVENT_USERINFO".
 * Logging out clears pending requests, memory, both prefs files, the RxCache answers and the
 * token, then posts "logout" on the same tag. Every request adds its Disposable to one
 * CompositeDisposable, so logout can drop answers still in flight.
 */
package com.evroren.findcoupons.business.manager

import android.content.Context
import cn.jpush.android.api.JPushInterface
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.hwangjr.rxbus.RxBus
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.UserInfoBean
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.ContextUtil
import com.evroren.framework.util.Logger
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class UserManager
    private constructor() {
    // clear() disposes everything added so far yet still accepts new requests, so logging in again
    // after logout works.
    private val disposables = CompositeDisposable()

    var userInfo: UserInfoBean? = null

    init {
        Logger.debug(tag, "UserManager")
        // Always true here, since the field starts null, so creating the instance always loads the
        // cached copy.
        if(null == userInfo) {
            loadUserInfo()
        }
    }

    // Follows userInfo alone, not the token: a saved user reads as logged in before the server has
    // answered.
    val isLoggedIn: Boolean
        get() = userInfo != null

    companion object {
        private val tag = "UserManager"
        /**
         * 0 matches the not-a-member value of UserInfoBean.member_type.
         */
        val NONE_MENBER = 0
        val MENBER_NORMAL = 1
        /**
         * Created eagerly with the companion, so the cached user info is read on first access to
         * this class.
         */
        @JvmField
        val instance: UserManager = UserManager()

        fun getInstance(): UserManager = instance
    }

    fun clearUserInfo() {
        //丢弃尚未处理的用户信息应答，退出后不再写回用户
        disposables.clear()
        userInfo = null
        this.localLogout()
        // localLogout has already removed the saved token along with the "findcoupons" file, but
        // TokenManager's in-memory copy lasts until this call.
        TokenManager.getInstance().clearToken()
    }

    fun logout() {
        Logger.debug(tag, "logout")
        clearUserInfo()
    }

    /**
     * localLogout 删除本地的用户信息存储
     *
     */
    fun localLogout() {
        //清除保存在本地的UserInfo
        val userInfoPrefs = AppContext._context.getSharedPreferences("KEY_USERINFO", Context.MODE_PRIVATE)
        // A file named "KEY_USERINFO", separate from the key of that name inside "findcoupons".
        userInfoPrefs.edit().clear().commit()
        //清除保存在本地的APP设置
        val appPrefs = AppContext._context.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
        // Clearing this file is what removes the JSON saved by storeUserInfo, which lives under
        // "KEY_USERINFO" in "findcoupons".
        appPrefs.edit().clear().commit()
        //清除缓存的服务器应答（收藏、好友、导师等属于该用户）
        AppContext.repository!!.rxCache.evictAll().subscribe()
        //发送一个广播
        RxBus.get().post("EVENT_USERINFO", "logout")
    }

    // The subclass captures UserInfoBean as the type Gson reads, through TypeToken's type.
    private class LoadUserInfoType : TypeToken<UserInfoBean>()

    /**
     * 从本地存储中加载用户信息
     *
     *
     * 加载的用户信息是上一次从服务器上获取的用户信息，并非实时
     */
    fun loadUserInfo() {
        /**
         * This local shadows the field; only the branch below copies it across.
         */
        var userInfo: UserInfoBean? = null
        val prefs = AppContext._context.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
        val gson = Gson()
        val savedJson = prefs.getString("KEY_USERINFO", null)
        if (savedJson != null) {
            Logger.debug(tag, "savedJson != null")
            // JSON that Gson can't parse throws from here, and through init from the creation of
            // the instance.
            userInfo = gson.fromJson<UserInfoBean?>(savedJson, LoadUserInfoType().type)

            // The field is only overwritten when a saved copy exists; with nothing saved, the
            // current in-memory value is kept.
            this.userInfo = userInfo
        } else {
            Logger.debug(tag, "savedJson == null")
        }

        if (userInfo == null) {
            Logger.debug(tag, "loadUserInfo is null")
        } else {
            Logger.debug(tag, "loadUserInfo NOT null")
        }
    }

    // A null argument throws at the !! check; a bean with a null mobile is ignored entirely.
    fun storeUserInfo(userInfo: UserInfoBean?) {
        //如果用户的手机号码为null，则不保存
        if(userInfo!!.mobile==null){
            // Returning here also leaves the in-memory value unchanged and posts no event.
            return
        }

        // Set before the event is posted, so listeners of "EVENT_USERINFO" read the new value.
        this.userInfo = userInfo
        val prefs = AppContext._context.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
        val editor = prefs.edit()
        val gson = Gson()
        val userInfoJson = gson.toJson(userInfo)
        editor.putString("KEY_USERINFO", userInfoJson)
        // commit writes before the event is posted, so a listener reading the prefs sees the new
        // JSON.
        editor.commit()
        RxBus.get().post("EVENT_USERINFO", "EVENT_USERINFO")
    }

    fun autoLogin() {
        Logger.debug(tag, "autoLogin")
        // Reads the key TokenManager itself saves under, so setToken below writes back the same
        // value.
        val token = ContextUtil.getSharedPreferenceValue<String?>(AppContext._context, AppContext.SPNAME, "token", null)
        if (token == null || token.isEmpty()) {
            Logger.info(tag, "no token, stop auto login")
            return
        }
        // The token is set before the request is issued.
        TokenManager.getInstance().setToken(token)
        getUserInfoAtStart()
    }

    fun getUserInfoAtStart(){
        // Each call subscribes afresh; its Disposable joins disposables so logout cancels an
        // answer still pending.
        AppContext.repository!!.userInfo.subscribe(object : ResultObserver<UserInfoBean>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(userInfoBean: UserInfoBean) {
                Logger.info(tag, "getUserInfoAtStart OK, update userInfo")
                storeUserInfo(userInfoBean)
            }

            override fun onRequestError(ex: ApiException?) {
                // ex is never null here, since ErrorFallback.toApiException returns an exception
                // on every path.
                Logger.error(tag, "getUserInfoAtStart error, load from saved preference -- " + ex!!.message)
                Logger.error(tag, "ex != null")
                // At start a failed request falls back to the cached copy; getUserInfoFromServer
                // keeps the in-memory value instead.
                this@UserManager.loadUserInfo()
            }
        })
    }

    // Refreshes the user on demand; an answer is stored through storeUserInfo and a failure is
    // only logged.
    fun getUserInfoFromServer(){
        Logger.debug(tag, "enter getUserInfoFromServer")
        AppContext.repository!!.userInfo.subscribe(object : ResultObserver<UserInfoBean>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onNext(userInfoBean: UserInfoBean) {
                Logger.info(tag, "getUserInfoAtStart OK, update userInfo")
                storeUserInfo(userInfoBean)
            }

            override fun onRequestError(ex: ApiException?) {
                Logger.error(tag, "getUserInfoAtStart error, load from saved preference -- " + ex!!.message)
                Logger.error(tag, "ex != null")
            }
        })
    }

    fun editJpushid(){
        // Sent as given; this method does not check that an id was returned.
        val jpushid = JPushInterface.getRegistrationID(AppContext._context)

        val map = hashMapOf(
                "registrationId" to jpushid
                )
        AppContext.repository!!.editUserInfo(map).subscribe(object : ResultObserver<Any>() {
            override fun onSubscribe(d: Disposable) {
                disposables.add(d)
            }

            override fun onRequestError(ex: ApiException?) {
                Logger.debug(tag, "onError -- " + ex?.message)
                ex?.printStackTrace()
            }

            // The response is ignored; failures are only logged.
            override fun onNext(t: Any) {
            }
        })
    }


}
