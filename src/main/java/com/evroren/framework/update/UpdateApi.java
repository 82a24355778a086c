/*
 * Declares the single download call: a GET to an absolute URL. @Streaming makes Retrofit hand over
 * the body as a stream instead of holding it in memory.
 */
package com.evroren.framework.update;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.http.Streaming;
import retrofit2.http.Url;

public interface UpdateApi {

    @Streaming
    @retrofit2.http.GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);

}
