/*
 * Adds a network interceptor that wraps every response body in a ProgressResponseBody and turns
 * its read callbacks into DownloadProgress messages. Messages go to whichever listener the static
 * field holds at the time of the read. Callers must call setProgressListener before starting a
 * download. Every request through the client shares that one listener.
 */
package com.evroren.framework.update;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class ProgressClient {

    public static OkHttpClient.Builder addProgressInterceptor(OkHttpClient.Builder builder) {

        if (builder == null)
            builder = new OkHttpClient.Builder();
        final ProgressCallback callback = new ProgressCallback() {
            @Override
            public void onProgress(long bytesRead, long totalBytes, long lastRead, boolean done) {
                // With no listener set, progress is dropped and reading carries on unaffected.
                if (progressListener == null)
                    return;
                // A new object per message: the main thread reads it later, while reading goes on.
                DownloadProgress progress = new DownloadProgress();
                progress.setBytesRead(bytesRead);
                progress.setTotalBytes(totalBytes);
                progress.setLastRead(lastRead);
                progress.setDone(done);
                progressListener.sendProgress(progress);
            }
        };

        Interceptor interceptor = new Interceptor() {
            @Override
            public Response intercept(Interceptor.Chain chain) throws IOException {
                // The body is wrapped after the response arrives, so progress counts only body
                // bytes as the caller reads them.
                Response originalResponse = chain.proceed(chain.request());
                return originalResponse.newBuilder().body(new ProgressResponseBody(
                        originalResponse.body(), callback)).build();
            }
        };

        builder.networkInterceptors().add(interceptor);
        return builder;
    }

    /**
     * Each new download replaces this value, so only the latest listener gets reports.
     */
    private static DownloadProgressListener progressListener = null;

    public static void setProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
    }
}
