/*
 * Turns any Throwable from a request into an ApiException, either inside an Observable through
 * apply or directly through toApiException, which ResultObserver also uses.
 */
package com.evroren.findcoupons.data;

import com.evroren.framework.exception.ApiException;
import com.google.gson.JsonParseException;

import java.io.IOException;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import retrofit2.HttpException;

/**
 * For onErrorResumeNext: whatever went wrong in a request goes on as an ApiException.
 */
public class ErrorFallback<T> implements Function<Throwable, ObservableSource<T>> {

    @Override
    public ObservableSource<T> apply(Throwable throwable) {
        return Observable.error(toApiException(throwable));
    }

    public static ApiException toApiException(Throwable e) {
        if (e instanceof ApiException) {
            // Passed through unchanged, so ResultMapper's server errno and errmsg survive.
            return (ApiException) e;
        }
        if (e instanceof HttpException) {
            int code = ((HttpException) e).code();
            // An HTTP 404 becomes code 404 with that code in the message.
            return new ApiException(e, code, "网络错误(" + code + ")");
        }
        if (e instanceof JsonParseException) {
            // Local failures use negative codes, -1 to -3, apart from HTTP status codes.
            return new ApiException(e, -2, "数据解析错误");
        }
        if (e instanceof IOException) {
            return new ApiException(e, -1, "网络连接失败，请检查网络");
        }
        return new ApiException(e, -3, "未知错误");
    }
}
