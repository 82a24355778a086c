/*
 * Keeps one token field in step with its saved copy and wires it into OkHttp through two
 * interceptors. headerInterceptor adds the token to each request, and authInterceptor takes a new
 * token from an answer or clears it on a logged-out answer. setToken and clearToken always change
 * memory and prefs together.
 */
package com.evroren.findcoupons.business.manager

import android.content.Context
import com.evroren.findcoupons.application.AppContext
import com.google.gson.JsonParser
import okhttp3.Interceptor
import okhttp3.Response

/**
 * Holds the login token. It is kept in prefs "findcoupons" under "token" (which
 * UserManager.autoLogin reads), sent as the "token" header with every request, taken over from the
 * "token" header of any answer that carries one (login), and dropped when the server answers that
 * the user is not logged in (HTTP 401, or errno 401 in a JSON answer).
 */
class TokenManager private constructor() {

    /**
     * Read once when the singleton is built; later writes to the prefs by other code are not seen.
     */
    private var token: String? = prefs().getString(KEY_TOKEN, null)

    private fun prefs() = AppContext._context.getSharedPreferences(AppContext.SPNAME, Context.MODE_PRIVATE)

    fun setToken(token: String) {
        this.token = token
        prefs().edit().putString(KEY_TOKEN, token).commit()
    }

    fun clearToken() {
        token = null
        prefs().edit().remove(KEY_TOKEN).commit()
    }

    fun headerInterceptor(): Interceptor {
        return Interceptor { chain ->
            val current = token
            if (current.isNullOrEmpty()) {
                chain.proceed(chain.request())
            } else {
                chain.proceed(chain.request().newBuilder().header(HEADER_TOKEN, current).build())
            }
        }
    }

    fun authInterceptor(): Interceptor {
        return Interceptor { chain ->
            val response = chain.proceed(chain.request())
            val newToken = response.header(HEADER_TOKEN)
            if (!newToken.isNullOrEmpty() && newToken != token) {
                setToken(newToken)
            }
            // Only an answer to a request that carried the current token drops it: an answer to a
            // request sent before a login must not drop the token that login brought.
            if ((response.code() == 401 || isNotLoggedIn(response)) && chain.request().header(HEADER_TOKEN) == token) {
                clearToken()
            }
            response
        }
    }

    private fun isNotLoggedIn(response: Response): Boolean {
        val type = response.body()?.contentType() ?: return false
        // application/json; charset=utf-8 gives subtype json; no content type, or any other
        // subtype, counts as logged in.
        if (type.subtype() != "json") {
            return false
        }
        return try {
            // peekBody copies up to 1 MiB without consuming the body; a longer body is cut, fails
            // to parse and counts as logged in.
            val errno = JsonParser().parse(response.peekBody(MAX_PEEK_BYTES).string()).asJsonObject.get("errno")
            errno != null && errno.asInt == ERRNO_NOT_LOGGED_IN
        } catch (e: RuntimeException) {
            false
        }
    }

    companion object {
        const val HEADER_TOKEN = "token"
        private const val KEY_TOKEN = "token"
        private const val ERRNO_NOT_LOGGED_IN = 401
        private const val MAX_PEEK_BYTES = 1024 * 1024L

        private val instance = TokenManager()

        @JvmStatic
        fun getInstance(): TokenManager = instance
    }
}
