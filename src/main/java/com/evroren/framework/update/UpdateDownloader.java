/*
 * Handles the update button. It reuses a cached APK that ApkUtils accepts, or downloads one with a
 * progress dialog, then hands the file to ApkUtils to install. A DownloadProgressListener set on
 * ProgressClient receives progress on the main thread while the body is written to disk on an
 * RxJava io thread. A failed write deletes the partial file and shows a toast.
 */
package com.evroren.framework.update;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.evroren.framework.util.Logger;
import com.evroren.framework.util.ToastUtils;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import okhttp3.ResponseBody;

public class UpdateDownloader implements DialogInterface.OnClickListener {
    private final String tag = UpdateDownloader.class.getSimpleName();
    private Context context;
    /**
     * When true, the clicked dialog is dismissed after either button.
     */
    private final boolean dismissOnClick;
    private File apkFile;
    private UpdateInfo updateInfo;
    /**
     * Created in showProgressDialog before downloadApk runs, so the download callbacks can use it.
     */
    ProgressDialog progressDialog;

    public UpdateDownloader(Context context, UpdateInfo updateInfo, boolean dismissOnClick) {
        this.dismissOnClick = dismissOnClick;
        this.context = context;
        this.updateInfo = updateInfo;
    }

    @Override
    public void onClick(DialogInterface dialog, int whichButton) {
        if (whichButton == DialogInterface.BUTTON_POSITIVE) {
            Logger.log(tag, "to update");
            startUpdate();
        }
        if (dismissOnClick) dialog.dismiss();
    }

    public void startUpdate() {
        // Save the file into /Android/data/<package name>/cache/${filename}
        apkFile = new File(context.getExternalCacheDir(), updateInfo.apkFileName + ".apk");

        // A cached file is reused only when ApkUtils accepts it for this file name. Otherwise it
        // is downloaded again into the same path.
        if (ApkUtils.isApkValid(apkFile, updateInfo.apkFileName)) {
            installApk();
        } else {
            // The dialog is shown first so that updateProgress and the response handlers find it
            // already set.
            showProgressDialog();
            downloadApk();
        }
    }

    void installApk() {
        ApkUtils.installApk(context, apkFile, updateInfo.forceUpdate);
    }

    void downloadApk() {
        // Set before the request starts, because the shared interceptor reports to whichever
        // listener is current when bytes are read.
        ProgressClient.setProgressListener(new DownloadProgressListener() {
            @Override
            protected void onProgress(long bytesRead, long totalBytes, long lastRead, boolean done) {
                Log.e("是否在主线程中运行", String.valueOf(Looper.getMainLooper() == Looper.myLooper()));
                Log.e("onProgress", ((100 * bytesRead) / totalBytes) + "%");
                Log.e("done", "--->" + String.valueOf(done));
                // The multiplication is done in long before dividing. For example, 3,000,000 of
                // 12,000,000 bytes gives 300,000,000 / 12,000,000 = 25.
                updateProgress((int) (bytesRead * 100 / totalBytes));
            }
        });

        // Both subscribeOn and observeOn use io, so handleResponse and the blocking file write run
        // off the main thread. Progress still reaches the main thread through the listener's
        // handler.
        ApiClient.getInstance().getApiService().downloadFile(updateInfo.apkUrl)
                .subscribeOn(Schedulers.io()).observeOn(Schedulers.io()).subscribe(new Observer<ResponseBody>() {

            @Override
            public void onSubscribe(Disposable d) {

            }

            @Override
            public void onNext(ResponseBody responseBody) {
                handleResponse(responseBody);
            }

            public void handleResponse(ResponseBody responseBody) {
                Logger.log(tag, "onNext ResponseBody");

                if (responseBody == null) {
                    Logger.log(tag, "responseBody == null");

                    return;
                }
                // Reading this stream pulls bytes through ProgressResponseBody, so each read below
                // fires a progress update.
                InputStream inputStream = responseBody.byteStream();

                try {
                    writeStream(inputStream);
                } catch (IOException e) {
                    // A write failure goes to the same onError path as a network failure, and the
                    // return skips installation.
                    onError(e);
                    return;
                }

                progressDialog.dismiss();
                ApkUtils.installApk(context, apkFile, updateInfo.forceUpdate);
            }

            // A failed download installs nothing: the progress dialog goes and the user is told.
            @Override
            public void onError(Throwable e) {
                e.printStackTrace();
                progressDialog.dismiss();
                // The toast is posted to the main looper because this callback runs on an io
                // thread.
                new Handler(Looper.getMainLooper()).post(() -> ToastUtils.show(context, 3, "下载失败，请稍后重试"));
            }

            @Override
            public void onComplete() {

            }
        });
    }

    /**
     * Copies the stream into apkFile in 1024-byte chunks until end of stream, then flushes and
     * closes everything. apkFile must already have been set by startUpdate.
     */
    private void writeStream(InputStream is) throws IOException {
        FileOutputStream fos = null;
        try {//耗时的操作
            fos = new FileOutputStream(apkFile);
            BufferedInputStream bis = new BufferedInputStream(is);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = bis.read(buffer)) != -1) {
                fos.write(buffer, 0, len);
                Logger.log(tag, "update");
            }
            fos.flush();
            fos.close();
            bis.close();
            is.close();
        } catch (IOException e) {
            // The streams are closed and the part written is deleted; the caller reports the error.
            if (fos != null) fos.close();
            is.close();
            apkFile.delete();
            throw e;
        }
    }

    private void updateProgress(int progress) {
        if (progressDialog != null) {

            // Progress reports are ignored until a progress dialog exists.
            progressDialog.setProgress(progress);
        }
    }

    private void showProgressDialog() {
        progressDialog = new ProgressDialog(context);
        //设置进度条的形式为水平进度条
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        //设置是否可以按下退回键取消
        progressDialog.setCancelable(true);
        //设置点击进度对话框外的区域对话框不消失
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMax(100);
        progressDialog.setMessage("正在下载");
        progressDialog.show();
    }

}
