/*
 * Wraps a response body so that every read from its source reports cumulative progress to a
 * ProgressCallback, on the thread doing the reading. Content type and length pass through
 * unchanged.
 */
package com.evroren.framework.update;

import android.support.annotation.Nullable;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.ResponseBody;
import okio.Buffer;
import okio.BufferedSource;
import okio.ForwardingSource;
import okio.Okio;
import okio.Source;

public class ProgressResponseBody extends ResponseBody {
    private final ResponseBody body;
    private final ProgressCallback listener;
    // BufferedSource 是 okio 库中的输入流，这里就当作inputStream来使用。
    private BufferedSource bufferedSource;

    public ProgressResponseBody(ResponseBody body, ProgressCallback listener) {
        this.body = body;
        this.listener = listener;
    }

    @Nullable
    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public long contentLength() {
        return body.contentLength();
    }

    @Override
    public BufferedSource source() {
        // Built once and cached, so repeated source() calls share one buffer and one running
        // count.
        if (bufferedSource == null) {
            // 包装完成的BufferedSource
            bufferedSource = Okio.buffer(wrapSource(body.source()));
        }
        return bufferedSource;
    }

    /**
     * 读取，回调进度接口
     */
    private Source wrapSource(Source source) {
        return new ForwardingSource(source) {
            //当前读取字节数
            long totalBytesRead = 0;

            @Override
            public long read(Buffer sink, long byteCount) throws IOException {
                long bytesRead = super.read(sink, byteCount);
                // read() 返回读取的字节数，文件读取完后返回 -1 ,


                totalBytesRead += bytesRead != -1 ? bytesRead : 0;

                // Example: a 12192-byte body read as 8192 bytes, then 4000 bytes, then end of
                // stream reports (8192,12192,8192,false), (12192,12192,4000,false) and
                // (12192,12192,-1,true). The length is read from the wrapped body on each call.
                listener.onProgress(totalBytesRead, body.contentLength(), bytesRead, bytesRead == -1);

                return bytesRead;
            }
        };
    }

}
