/*
 * Builds one shared Retrofit service for update downloads when the class loads. Its OkHttp client
 * carries ProgressClient's network interceptor, so every download made through it reports
 * progress. getInstance always returns that single instance, and getApiService returns its
 * UpdateApi.
 */
package com.evroren.framework.update;

import com.evroren.framework.util.Logger;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;

public class ApiClient {

    protected static final String TAG = ApiClient.class.getSimpleName();

    private static ApiClient instance = new ApiClient();

    public static ApiClient getInstance() {
        return instance;
    }

    private UpdateApi apiService;

    private ApiClient() {

        HttpLoggingInterceptor httpLoggingInterceptor = new HttpLoggingInterceptor();
        httpLoggingInterceptor.setLevel(HttpLoggingInterceptor.Level.BODY);
        // Passing null makes ProgressClient create a new builder, so the client built here carries
        // only the progress interceptor.
        OkHttpClient.Builder builder = ProgressClient.addProgressInterceptor(null);

        // default hostname verification is kept
        OkHttpClient okHttpClient = builder.build();
        Logger.log(TAG, "NOT BuildConfig.DEBUG");
        // downloadFile passes a full URL through @Url, which replaces this base URL. The RxJava2
        // adapter lets the call return an Observable, and Gson handles conversion.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("http://127.0.0.1")
                .client(okHttpClient)
                .addCallAdapterFactory(retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory.create())
                .addConverterFactory(retrofit2.converter.gson.GsonConverterFactory.create())
                .build();
        apiService = retrofit.create(UpdateApi.class);
    }

    public UpdateApi getApiService() {
        return apiService;
    }

}
