/*
 * Delivers download progress on the main thread. A subclass implements onProgress. sendProgress
 * can be called from any thread: it queues a message on a main-looper handler, which later unpacks
 * the DownloadProgress and calls onProgress there.
 */
package com.evroren.framework.update;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class DownloadProgressListener {

    // 跟 UI 线程交互，用于更新进度
    private final Handler handler;
    private static final int MSG_PROGRESS = 0x01;

    public DownloadProgressListener() {
        // The handler is bound to the main looper whichever thread builds the listener, so
        // onProgress always runs on the UI thread.
        handler = new ProgressHandler(Looper.getMainLooper(), this);
    }

    protected abstract void onProgress(long bytesRead, long totalBytes, long lastRead, boolean done);

    protected void sendProgress(DownloadProgress progress) {
        handler.obtainMessage(MSG_PROGRESS, progress).sendToTarget();
    }

    static class ProgressHandler extends Handler {

        /**
         * Held weakly so queued messages don't keep the listener alive; once it is collected, its
         * pending progress messages are dropped.
         */
        private final WeakReference<DownloadProgressListener> listenerRef;

        public ProgressHandler(Looper looper, DownloadProgressListener listener) {
            super(looper);
            listenerRef = new WeakReference<DownloadProgressListener>(listener);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_PROGRESS:
                    DownloadProgressListener listener = listenerRef.get();
                    if (listener != null) {
                        DownloadProgress progress = (DownloadProgress) msg.obj;
                        listener.onProgress(progress.getBytesRead(), progress.getTotalBytes(), progress.getLastRead(), progress.isDone());
                    }
            }
        }
    }

}
