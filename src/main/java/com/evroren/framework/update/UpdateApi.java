package com.evroren.framework.update;

import io.reactivex.Observable;

import okhttp3.ResponseBody;

import retrofit2.c.w;
import retrofit2.c.x;

public interface UpdateApi {

    @w
    @retrofit2.c.f
    Observable<ResponseBody> downloadFile(@x String fileUrl);

}
