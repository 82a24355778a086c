/*
 * Used as an RxJava map step after a request to turn an HttpResult into its data or an error.
 */
package com.evroren.findcoupons.data

import com.evroren.findcoupons.bean.HttpResult
import com.evroren.framework.exception.ApiException
import io.reactivex.functions.Function

/**
 * Unwraps the server's answer: errno 0 gives its data, any other errno throws an ApiException
 * with the server's errno and errmsg.
 */
class ResultMapper<T> : Function<HttpResult<T>, T> {

    override fun apply(result: HttpResult<T>): T {
        if (result.errno != 0) {
            throw ApiException(result.errno, result.errmsg)
        }
        // With errno 0 but no data, null comes back as T, which RxJava's map turns into a
        // NullPointerException.
        @Suppress("UNCHECKED_CAST")
        return result.data as T
    }
}
