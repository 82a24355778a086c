/*
 * Builds invite pictures that carry a QR code and shares the one the user picks. Once storage
 * permission is granted, downloadImages empties the share folder, reads a setting whose share_pics
 * array lists picture URLs, downloads them one after another and writes each into that folder. On
 * completion a Handler message runs addQRCode, which stamps the QR code onto every download and
 * replaces the downloads with merged out files; the folder listing then becomes fileList and the
 * banner's data. Tapping a platform view checks permission again and shares the banner's current
 * file through the share SDK, and onDestroy clears the collected subscriptions.
 */
package com.evroren.findcoupons.ui.activity

import android.Manifest
import android.annotation.SuppressLint
import android.app.Activity
import android.app.ProgressDialog
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Matrix
import android.os.Bundle
import android.os.Handler
import android.os.Message
import android.view.View
import android.widget.ImageView
import android.widget.Toast
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonParser
import com.tbruyelle.rxpermissions2.RxPermissions
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.base.BaseBackActivity
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.DialogUtil
import com.evroren.framework.util.FileUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import io.reactivex.Observable
import io.reactivex.Observer
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import okhttp3.ResponseBody
import java.io.BufferedInputStream
import java.io.File
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream

/**
 *   description: 邀请好友页面，生成带二维码的图片并分享
 */

class ShareActivity : BaseBackActivity(), View.OnClickListener, BGABanner.Adapter<View, Any> {

    private val TAG = ShareActivity::class.java.simpleName

    /**
     * Bound by ButterKnife in onCreate, so it must not be used before bind runs. Its current item
     * is the index doShare uses to pick from fileList.
     */
    @BindView(R.id.banner_select_image)
    lateinit var selsectBanner: BGABanner

    private val MSG_FAIL = 0
    /**
     * What codes the download observer sends: MSG_DO on completion, MSG_ERROR on failure.
     */
    private val MSG_DO = 1
    private val MSG_ERROR = 2

    /**
     * A single dialog, created lazily by showWaitDialog. hideWaitDialog sets it back to null, so
     * the next show builds a new one.
     */
    private var mDialog: ProgressDialog? = null
    private var rxPermissions: RxPermissions? = null

    private val disposables = CompositeDisposable()

    /**
     * When non-null, addQRCode encodes this link instead of the default invite link.
     */
    private val shareUrl: String? = null

    private val urls: List<String>? = null

    /**
     * Computed again on each access from the app directory. It holds first the raw downloads, then
     * the merged out files.
     */
    private val picDir: String
        get() = AppContext.getAppDir() + "/share"

    /**
     * Assigned only on the main thread in the MSG_DO branch, from the share folder listing after
     * the merge.
     */
    internal var fileList: List<File>? = null
    /**
     * The no-argument Handler is tied to the looper of the thread that creates the activity. The
     * observer's banner and dialog work therefore runs there, whatever thread delivers the Rx
     * callbacks.
     */
    private val handler = object : Handler() {
        override fun handleMessage(msg: Message) {
            if (msg.what == MSG_FAIL) {
            } else if (msg.what == MSG_DO) {
                // The merge must run before the listing. addQRCode deletes the raw downloads, so
                // the banner and fileList see only the out files.
                addQRCode()
                fileList = FileUtils.getFileList(picDir)
                // The models are File objects, which fillBannerItem casts back to File.
                selsectBanner.setData(fileList, null)
                selsectBanner.setDelegate(object : BGABanner.Delegate<View, Any> {

                    override fun onBannerItemClick(banner: BGABanner, view: View, model: Any?, position: Int) {
                        Logger.debug(TAG, "onBannerItemClick")
                    }
                })
            } else if (msg.what == MSG_ERROR) {
                hideWaitDialog()
                ToastUtils.show(this@ShareActivity, 3, "数据下载出现错误，请稍后重试")
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_share)
        CommonUtils.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "邀请好友")
        // The bind must follow setContentView and come before initWidget, which reads
        // selsectBanner.
        ButterKnife.bind(this)
        initWidget()
    }

    private fun initWidget() {
        rxPermissions = RxPermissions(this)
        selsectBanner.setAdapter(this)
        // onNext receives the granted flag as a Boolean. Only a granted result starts the
        // download.
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Observer<Any> {
                    override fun onError(e: Throwable) {
                        Logger.error(TAG, "permission not garanted")
                        e.printStackTrace()
                        ToastUtils.show(this@ShareActivity, 3, "请授予存储权限")
                    }

                    override fun onNext(o: Any) {
                        handlePermission(o as Boolean)
                    }

                    private fun handlePermission(granted: Boolean) {
                        if (granted) {
                            downloadImages()
                        } else {
                            ToastUtils.show(this@ShareActivity, 3, "请授予存储权限")
                        }
                    }

                    override fun onComplete() {

                    }

                    override fun onSubscribe(d: Disposable) {

                    }
                })
    }

    /**
     * The four bound views each map to one SHARE_MEDIA platform. Any other id is ignored.
     */
    @OnClick(R.id.view_share_qq, R.id.view_share_qq_space, R.id.view_share_wechat, R.id.view_share_wechat_circle)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.view_share_qq -> share(SHARE_MEDIA.QQ)

            R.id.view_share_qq_space -> share(SHARE_MEDIA.QZONE)

            R.id.view_share_wechat -> share(SHARE_MEDIA.WEIXIN)

            R.id.view_share_wechat_circle -> share(SHARE_MEDIA.WEIXIN_CIRCLE)

            else -> {
            }
        }
    }

    private fun share(platform: SHARE_MEDIA) {
        // fileList stays null until MSG_DO is handled and is empty when no picture came, so
        // sharing is refused while images are still loading, after a download error or with none.
        if (fileList.isNullOrEmpty()) {
            ToastUtils.show(this, 1, "正在加载，请稍后")
            return
        }
        // Permission is checked again on every share. Only a granted result reaches doShare.
        rxPermissions!!.request(Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(object : Observer<Any> {
                    override fun onComplete() {
                        Logger.debug(TAG, "onCompleted")
                    }

                    override fun onError(e: Throwable) {
                        Logger.error(TAG, "onError")
                    }

                    override fun onNext(o: Any) {
                        Logger.debug(TAG, "onNext")
                        handlePermission(o as Boolean)
                    }

                    private fun handlePermission(granted: Boolean) {
                        if (granted) {
                            doShare(platform)
                        } else {
                            ToastUtils.show(this@ShareActivity, 3, "请赋予相应权限")
                        }
                    }

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }
                })
    }

    private fun doShare(platform: SHARE_MEDIA) {
        // The banner shows fileList in order, so the current item indexes the same list. For
        // example, the second picture gives index 1, which is fileList[1].
        val index = selsectBanner.currentItem
        val file = fileList!![index]
        // This sets the companion imagelocal, which the ShareAction below reads, so the order of
        // these two calls matters.
        initShareMedia(this, file)
        ShareAction(this).withMedia(imagelocal).setPlatform(platform)
                .setCallback(shareListener).share()
    }

    private fun initShareMedia(activity: Activity, file: File) {
        // The same file serves as both the shared image and its thumbnail.
        imagelocal = UMImage(activity, file)
        imagelocal?.setThumb(UMImage(activity, file))
    }

    @SuppressLint("ShowToast")
    fun showWaitDialog(message: String): ProgressDialog {
        if (mDialog == null) {
            mDialog = DialogUtil.createProgressDialog(this, message)
        }
        mDialog!!.setMessage(message)
        mDialog!!.show()
        return mDialog!!
    }


    fun hideWaitDialog() {
        // The reference is cleared before dismiss. A dismiss that throws is only printed and still
        // leaves no dialog behind.
        mDialog?.run {
            mDialog = null
            try {
                dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }

    override fun onDestroy() {
        // Disposes the downloads and share permission subscriptions that were added in
        // onSubscribe, and drops the shared image, which holds this activity.
        disposables.clear()
        imagelocal = null
        super.onDestroy()
    }

    /**
     * Callbacks from the share SDK. A successful result is only logged, while an error or a cancel
     * shows a toast.
     */
    private val shareListener = object : UMShareListener {
        override fun onStart(share_media: SHARE_MEDIA) {
            ToastUtils.show(this@ShareActivity, 4, "请稍候...")
        }

        override fun onResult(platform: SHARE_MEDIA) {

            Logger.info(TAG, "platform" + platform)
        }

        override fun onError(platform: SHARE_MEDIA, t: Throwable?) {
            Toast.makeText(this@ShareActivity, "分享失败啦", Toast.LENGTH_SHORT).show()
            if (t != null) {
                Logger.info(TAG, "throw:" + t.message)
            }
        }

        override fun onCancel(platform: SHARE_MEDIA) {
            Toast.makeText(this@ShareActivity, "分享取消了", Toast.LENGTH_SHORT).show()
        }
    }




    //------------分享图片的显示-----start

    override fun fillBannerItem(banner: BGABanner, itemView: View, model: Any?, position: Int) {

        // Every banner item view is taken to be an ImageView, and every model a File as set in the
        // MSG_DO branch.
        val spotsImageView = itemView as ImageView
        spotsImageView.scaleType = ImageView.ScaleType.FIT_CENTER
        //.diskCacheStrategy(DiskCacheStrategy.NONE )禁用Glide的缓存功能
        GlideApp.with(this)
                .load(model as File)
                .diskCacheStrategy(DiskCacheStrategy.NONE)
                .dontAnimate()
                .into(spotsImageView)
    }


    //--------------分享图片的显示-----end




    @SuppressLint("CheckResult")
    private fun downloadImages() {
        // mkdir creates one level only, so the app directory is made before its share subfolder.
        var dir = File(AppContext.getAppDir())
        if (!dir.exists()) {
            dir.mkdir()
        }
        dir = File(picDir)
        if (!dir.exists()) {
            dir.mkdir()
        }

        // Clears the pictures of an earlier visit so they do not reappear. The result is only
        // logged.
        if (FileUtils.deleteFilesInDir(picDir)) {
            Logger.debug(TAG, "delete OK")
        } else {
            Logger.debug(TAG, "delete Fail")
        }
        // The dialog stays up until onComplete or until the MSG_DO or MSG_ERROR branch hides it.
        showWaitDialog("正在生成您的专属二维码，请稍后")
        AppContext.repository!!.getSetting("support", false)
            .map { objectSettingBean ->
                Logger.debug(TAG, "map is " + objectSettingBean.toString())
                // The setting bean is turned into JSON and parsed again to reach share_pics. For
                // example, {"share_pics":["a","b"]} gives the list [a, b]. If the key is missing,
                // the cast of null throws inside map, and Rx routes the throw to onError.
                val json = Gson().toJson(objectSettingBean)
                Logger.debug(TAG, "json is $json")
                val parser = JsonParser()
                val obj = parser.parse(json)
                val array = obj.asJsonObject.get("share_pics") as JsonArray
                val iterator = array.iterator()
                val result = ArrayList<String>()
                while (iterator.hasNext()) {
                    val url = iterator.next().asString
                    Logger.debug(TAG, "url is $url")
                    result.add(url)
                }
                result
            } .flatMap { picUrls ->
                // 逐个下载分享图片
                Observable.fromIterable(picUrls)
                    .concatMap { url -> AppContext.repository!!.downloadFile(url) }
            }
            .subscribe(object : Observer<Any> {
                override fun onSubscribe(d: Disposable) {
                    Logger.debug(TAG, "onSubscribe")
                    disposables.add(d)
                }

                override fun onNext(o: Any) {
                    // Each emission is the body of one downloaded picture.
                    handleResponse(o as ResponseBody)
                }

                private fun handleResponse(responseBody: ResponseBody) {
                    Logger.debug(TAG, "onNext")
                    // Bodies reporting zero length are skipped. An unknown length, reported as -1,
                    // is still saved.
                    if (responseBody.contentLength() == 0L) {
                        Logger.debug(TAG, "responseBody == null")
                        return
                    }
                    val stream = responseBody.byteStream()
                    saveToFile(stream)
                }

                override fun onError(e: Throwable) {
                    Logger.debug(TAG, "onError")
                    e.printStackTrace()
                    val msg = Message.obtain()
                    msg.what = MSG_ERROR
                    // Any failure of the setting request, the parsing or a download ends the whole
                    // chain here. Pictures after the failing one are not fetched.
                    handler.sendMessage(msg)
                }

                override fun onComplete() {
                    Logger.debug(TAG, "onComplete")
                    // An empty share_pics completes at once. fileList then becomes an empty
                    // listing, and share refuses to run.
                    hideWaitDialog()
                    val msg = Message.obtain()
                    msg.what = MSG_DO
                    handler.sendMessage(msg)
                }
            })
    }

    private fun saveToFile(stream: InputStream) {
        // The name comes from the current time in milliseconds, with a .jpg suffix whatever the
        // content type.
        val file = File(picDir, System.currentTimeMillis().toString() + ".jpg")
        var fos: FileOutputStream? = null
        try {
            stream.available()
            fos = FileOutputStream(file)
            val bis = BufferedInputStream(stream)
            val buffer = ByteArray(1024)
            // Copies in 1024-byte chunks until read returns -1 at the end of the stream, or a
            // count that is not positive.
            while (true) {
                val count = bis.read(buffer)
                if (count > 0) {
                    fos.write(buffer, 0, count)
                } else {
                    break
                }
            }
            fos.flush()
            fos.close()
            bis.close()
            stream.close()
        } catch (e: IOException) {
            // A partly written picture is closed and deleted, so it is not merged or listed.
            fos?.close()
            stream.close()
            file.delete()
            e.printStackTrace()
        }

    }

    /**
     * 将第二个图片按照宽度1/3，适当的比例配置加入到第一个图片上
     */
    private fun mergeBitmap(firstBitmap: Bitmap?, secondBitmap: Bitmap?): Bitmap? {
        // Returns null when either picture failed to decode, so the caller writes no out file.
        if (firstBitmap == null || secondBitmap == null) {
            return null
        }
        // The result has the background's size and pixel config.
        val bitmap = Bitmap.createBitmap(firstBitmap.width, firstBitmap.height, firstBitmap.config!!)
        // The QR code is scaled to a third of the background width and drawn in the middle third.
        // For a 1080x1920 background: width is 360, the 400px code scales by 0.9 to 360x360, and
        // it is placed at x=360, y=20*(1920/32)=1200 using integer division.
        val width = bitmap.width / 3
        val height = bitmap.height
        val weight = width.toFloat() / secondBitmap.width
        val matrix = Matrix()
        matrix.preScale(weight, weight)
        val bit = Bitmap.createBitmap(secondBitmap, 0, 0, secondBitmap.width, secondBitmap.height, matrix, false)
        val canvas = Canvas(bitmap)
        // The background is drawn first, so the code is painted over it.
        canvas.drawBitmap(firstBitmap, Matrix(), null)
        canvas.drawBitmap(bit, width.toFloat(), (20 * (height / 32)).toFloat(), null)
        return bitmap
    }

    //生成二维码
    private fun addQRCode() {
        var url = "https://www.invite-host.example/manage/static/invite.html"
        if(shareUrl != null) {
            url = shareUrl
        }
        // The agent code is appended only for a logged-in user who has one. For example, the code
        // A1 gives url?type=app&agent=A1.
        if (UserManager.getInstance().isLoggedIn) {
            if (UserManager.getInstance().userInfo?.getAgent_code() != null) {
                url += "?type=app&agent=" + UserManager.getInstance().userInfo?.getAgent_code()
            }
        }
        // A 400x400 QR code with the launcher icon as its logo. 400 is the source width in the
        // scale example above.
        val bit = CodeUtils.createImage(url, 400, 400, BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher))
        // A local list of the downloaded files, separate from the urls field.
        val urls = FileUtils.getFileList(picDir)
        var i = 0
        val len = urls.size
        while (i < len) {
            val file = urls[i]
            val art = mergeBitmap(BitmapFactory.decodeFile(file.absolutePath), bit)
            try {
                if (art != null) {
                    // Output goes to out<i>.jpg in the same share folder at JPEG quality 90. use
                    // closes the stream even if compress throws.
                    FileOutputStream(AppContext.getAppDir() + "/share/out" + i + ".jpg").use { fos ->
                        art.compress(Bitmap.CompressFormat.JPEG, 90, fos)
                    }
                }
                // The raw download is deleted whether or not a merged file was written, so an
                // undecodable picture leaves nothing. If the output file cannot be opened, this
                // line is skipped and the raw file stays in the folder.
                file.delete()//删除文件
            } catch (e: FileNotFoundException) {
                e.printStackTrace()
            }

            i++
        }
    }

    companion object {
        /**
         * Shared across instances of the activity. It is set by initShareMedia and cleared in
         * onDestroy.
         */
        private var imagelocal: UMImage? = null
        private val imageurl: UMImage? = null
        private val web: UMWeb? = null
    }


}
