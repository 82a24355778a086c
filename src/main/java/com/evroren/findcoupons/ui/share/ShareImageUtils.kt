/*
 * Builds and shares goods pictures: it downloads images on io threads, draws a share card bitmap
 * with a QR code, prices and coupon, and hands image files to a sharing intent as MediaStore
 * content URIs. Single-good sharing downloads one picture, and a GoodShareObserver on the main
 * thread draws the card into share.jpg and shares that file. Multi-image sharing merges one
 * download per URL, and a DownloadAllObserver on an io thread hops to the main thread at the end
 * to copy the text and share whatever FileUtils lists in the popular folder. The popular folder
 * under AppContext.picDir is shared state: downloads copy into it, the batch methods may clear it
 * first, and shareDirectory sends its contents. The Glide download blocks, so every entry point
 * subscribes on Schedulers.io().
 */
package com.evroren.findcoupons.ui.share

import android.app.Activity
import android.app.ProgressDialog
import android.content.ComponentName
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Rect
import android.net.Uri
import android.provider.MediaStore
import android.util.Log
import android.view.View
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.bitmap.CircleCrop
import com.bumptech.glide.request.RequestOptions
import com.uuzuche.lib_zxing.activity.CodeUtils
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.business.manager.UserManager
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.CommonUtils
import com.evroren.framework.util.FileUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils

import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.Observer
import io.reactivex.disposables.Disposable
import io.reactivex.functions.Function
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import java.io.BufferedInputStream
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.Date

object ShareImageUtils {
    /**
     * Subfolder of AppContext.picDir, computed once when the object is first used and shared by
     * the path builders, the Glide copies, the error fallback and shareDirectory.
     */
    private val popularDir = AppContext.picDir + "/popular"

    /**
     * Cold Observable: each subscription runs ImageDownloadOnSubscribe again and writes a new
     * file, and the blocking get() inside means callers must subscribe on a background scheduler.
     */
    fun downloadImageObservable(context: Context, url: String): Observable<File> {
        return Observable.create(
                ImageDownloadOnSubscribe(
                        context,
                        url))
    }

    /**
     * Fills the profile widget from UserManager. Non-members get the open-member button, members
     * get the badge and deadline, and logged-out users get a placeholder name and
     * portrait.
     */
    fun bindUserProfile(context: Context, widgetProfile: View) {
        // The !! calls throw at once if the widget layout lacks any of these ids, so the layout
        // passed in must contain all seven views.
        val tvNickname = widgetProfile.findViewById<TextView>(R.id.tv_username)!!
        val ivPortrait = widgetProfile
                .findViewById<ImageView>(R.id.iv_portrait)!!
        val ivMemberType = widgetProfile
                .findViewById<ImageView>(R.id.tv_member_type)!!
        val tvMemeberDeadline = widgetProfile
                .findViewById<TextView>(R.id.tv_member_deadline)!!
        val btnOpenMember = widgetProfile
                .findViewById<Button>(R.id.btn_open_member)!!
        val viewUserinfoExtra = widgetProfile.findViewById<View>(R.id.view_userinfo_extra)!!
        val viewDeadline = widgetProfile.findViewById<View>(R.id.view_deadline)!!
        // 设置用户信息
        if (UserManager.getInstance().isLoggedIn) {
            tvNickname.text = UserManager.getInstance().userInfo?.nickname
            viewUserinfoExtra.visibility = View.VISIBLE
            var succ = false
            // Only a non-null, non-empty headimgurl loads the remote portrait; a null or empty one
            // leaves succ false and falls through to the bundled default, both circle-cropped.
            if (null != UserManager.getInstance().userInfo?.headimgurl && UserManager.getInstance().userInfo?.headimgurl?.isEmpty() != true) {
                Glide.with(context).load(
                        UserManager.getInstance().userInfo?.headimgurl)
                        .apply(RequestOptions.bitmapTransform(
                                CircleCrop()))
                        .into(ivPortrait)
                succ = true
            }
            if (!succ) {
                Glide.with(context).load(R.drawable.default_portrait)
                        .apply(RequestOptions.bitmapTransform(
                                CircleCrop()))
                        .into(ivPortrait)
            }
            // userInfo!! throws if the user is logged in but userInfo is null, so login must have
            // filled userInfo before this is called.
            if (UserManager.getInstance().userInfo!!.member_type == UserManager.NONE_MENBER) {
                ivMemberType.visibility = View.GONE
                // 普通会员显示开通会员按钮
                viewDeadline.visibility = View.VISIBLE
                btnOpenMember.visibility = View.VISIBLE
                viewDeadline.visibility = View.GONE
            } else {
                ivMemberType.visibility = View.VISIBLE
                viewDeadline.visibility = View.VISIBLE
                btnOpenMember.visibility = View.GONE
                viewDeadline.visibility = View.VISIBLE
                // member_deadline is in seconds and Date wants milliseconds, hence the factor of
                // 1000 before formatting as year-month-day.
                val format = SimpleDateFormat("yyyy年MM月dd日")
                tvMemeberDeadline.text = format.format(Date(UserManager.getInstance().userInfo!!.member_deadline * 1000))
            }
        } else {
            // When logged out the extra block is hidden, so the member badge, button and deadline
            // rows inside it need no further setup.
            tvNickname.text = "未登录"
            Glide.with(context).load(R.drawable.default_portrait)
                    .apply(RequestOptions.bitmapTransform(
                            CircleCrop())).into(ivPortrait)
            viewUserinfoExtra.visibility = View.GONE
            ivMemberType.visibility = View.GONE
        }
    }

    /**
     * The wait dialog is shown first and is dismissed by GoodPictureObserver in onComplete or
     * onError, so it stays up for the download, the card drawing and the share.
     */
    fun shareGood(activity: Activity, good: GoodItem) {
        val pd = CommonUtils.showWaitDialog(activity, "请稍后")
        AppContext.repository!!.downloadImage(good.extra.pict_url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GoodPictureObserver(pd, activity, good))
    }

    /**
     * Same flow as shareGood, but the picture comes from mainPic through the Glide copy rather
     * than the repository download of the good's own picture.
     */
    fun shareGoodWithMainPic(activity: Activity, good: GoodItem, mainPic: String) {
        val pd = CommonUtils.showWaitDialog(activity, "请稍后")
        downloadImageObservable(activity, mainPic)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(GoodShareObserver(pd, activity, good))
    }

    /**
     * Downloads the good's pict_url with no wait dialog; ShareMessageObserver passes a null
     * dialog, so the pd?.dismiss() calls do nothing.
     */
    fun shareGoodWithMessage(activity: Activity, mainPic: String?, good: GoodItem) {
        downloadImageObservable(activity, good.extra.pict_url)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(ShareMessageObserver(activity, good, mainPic))
    }

    /**
     * Draws the card top to bottom with a running currentHeight baseline: main picture, up to two
     * message lines, prices, QR code on the right, coupon block on the left, footer. It then
     * writes a PNG to path, returning true; an IOException from the stream is thrown, not returned
     * as false.
     */
    fun drawShareCard(activity: Activity, path: String, msg: String, mainBitmap: Bitmap, good: GoodItem): Boolean {
        val left = 40f
        // codeSize is both the QR bitmap's side and, doubled, the space reserved below the main
        // picture for everything else on the card.
        val codeSize = 266
        // The QR encodes the user's agent code and the good's source platform and id, with the
        // launcher icon passed as the logo bitmap.
        val agentQrCode = CodeUtils.createImage("https://www.shop-share.example/manage/static/invite.html?agent=${UserManager.getInstance().userInfo?.agent_code}&type=good&source_platform=${good.source_platform}&source_good_id=${good.source_good_id}",
                codeSize, codeSize,
                BitmapFactory.decodeResource(activity.resources, R.mipmap.ic_launcher))
        val cardWidth = 800f
        val cardHeight: Int
        val scale: Float
        val scaledHeight: Int
        // Scales the main picture to the 800 px card width: a 400x600 picture gives scale 2.0 and
        // scaledHeight 1200, and the card is 1200 + 2*266 = 1732 px tall.
        scale = cardWidth / mainBitmap.width
        // 缩放主图后的高度
        scaledHeight = (mainBitmap.height * scale).toInt()
        // 画板实际高度(主图缩放高度 + 两倍码高度)
        cardHeight = (mainBitmap.height * scale).toInt() + codeSize * 2
        val matrix = Matrix()
        matrix.preScale(scale, scale)
        val sclaeBitmap = Bitmap.createBitmap(mainBitmap, 0, 0, mainBitmap.width, mainBitmap.height, matrix, false)
        val bmp = Bitmap.createBitmap(cardWidth.toInt(), cardHeight, Bitmap.Config.ARGB_8888)
        // 画布
        val cv = Canvas(bmp)
        // 设置背景颜色
        cv.drawColor(Color.WHITE)
        // The scaled picture is already cardWidth wide and scaledHeight tall, so both offsets come
        // out near 0 and it fills the top band.
        cv.drawBitmap(sclaeBitmap, (cardWidth.toInt() - sclaeBitmap.width) / 2f, (scaledHeight - sclaeBitmap.height) / 2f, null)
        var currentHeight = 0 + scaledHeight
        //绘制文字(消息)
        var paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.textSize = 35f
        var rect = Rect()
        paint.getTextBounds(msg, 0, msg.length, rect)
        // Messages over 20 chars go on two lines of 20 chars each; for a 50-char message, line one
        // is chars 0-19, and line two is chars 20-39 with index 39 replaced by an ellipsis.
        if (msg.length > 20) {
            currentHeight += 80
            cv.drawText(msg, 0, 20, left, currentHeight.toFloat(), paint)
            currentHeight += 40
            if (msg.length > 40) {
                val sb = StringBuilder(msg)
                sb.setCharAt(39, '\u2026')
                cv.drawText(sb.toString(), 20, 40, left, currentHeight.toFloat(), paint)
            }
            else
                cv.drawText(msg, 20, msg.length, left, currentHeight.toFloat(), paint)
        } else {
            currentHeight += 80
            cv.drawText(msg, left, currentHeight.toFloat(), paint)
        }
        // 绘制价格
        val decimalFormat = DecimalFormat("￥0.00")
        // Prices share one baseline: the struck-through original price at x=40 and the coupon
        // price at 800/8*5-40 = 460.
        currentHeight += 66
        // 原价
        paint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.STRIKE_THRU_TEXT_FLAG)
        paint.color = Color.GRAY
        paint.textSize = 33f
        cv.drawText("「原价」" + decimalFormat.format(good.price), left, currentHeight.toFloat(), paint)
        // 劵后价
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.parseColor("#FF682E")
        paint.textSize = 45f
        cv.drawText("券后价" + decimalFormat.format(good.reduced_price), cardWidth / 8 * 5 - left, currentHeight.toFloat(), paint)

        // The QR top sits 40 px under the price baseline at x = 800-266-40 = 494; with a short
        // message that is scaledHeight+186, so its bottom at +452 stays inside the 532 px reserve.
        currentHeight += 40
        // 二维码
        cv.drawBitmap(agentQrCode, cardWidth - codeSize - left, currentHeight.toFloat(), null)

        currentHeight += 26

        // 优惠券背景
        val couponBg = BitmapFactory.decodeResource(activity.resources, R.drawable.bg_good_share_coupon)
        // The coupon background is scaled to half the card width; a 200 px wide resource gives
        // cvScale 2.0 and a 400 px wide image drawn at x = 800/32*3 = 75.
        val cvScale = cardWidth / 2 / couponBg.width
        val cvMatrix = Matrix()
        cvMatrix.preScale(cvScale, cvScale)
        val couponBgScaleBitmap = Bitmap.createBitmap(couponBg, 0, 0, couponBg.width, couponBg.height, cvMatrix, false)
        cv.drawBitmap(couponBgScaleBitmap, cardWidth / 32 * 3, currentHeight.toFloat(), null)

        currentHeight += 66
        // 优惠券信息
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = 45f
        // The "￥0元" pattern rounds a fractional coupon value to a whole number with
        // DecimalFormat's default half-even mode, so 4.5 shows as 4.
        cv.drawText(DecimalFormat("￥0元").format(good.extra.coupon_value), cardWidth / 32 * 6, currentHeight.toFloat(), paint)

        currentHeight += 34
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.WHITE
        paint.textSize = 14f
        val simpleDateFormat = SimpleDateFormat("yyyy.MM.dd")
        // The times are in seconds; 1000L makes the multiplication Long, so values past Int range
        // don't overflow before Date gets milliseconds.
        cv.drawText("使用期限:" + simpleDateFormat.format(Date(1000L * good.promotion_begin_time)) + " - " + simpleDateFormat.format(Date(1000L * good.promotion_end_time)), cardWidth / 32 * 5, currentHeight.toFloat(), paint)

        currentHeight += 80
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.GRAY
        paint.textSize = 30f
        cv.drawText("长按图片、扫码领取优惠券", cardWidth / 8, currentHeight.toFloat(), paint)
        paint = Paint(Paint.ANTI_ALIAS_FLAG)
        paint.color = Color.BLACK
        paint.textSize = 35f
        // The last line sits 47 px under the footer; with a short message the content ends 439 px
        // below the picture (479 with two lines), within the 532 px reserved.
        cv.drawText("今日优选 - 优选今日爆款商品", cardWidth / 16, (currentHeight + 47).toFloat(), paint)
        // 保存图片
        Log.d(TAG, "path:$path")

        // use closes the stream even if compress throws; the quality argument 100 has no effect on
        // PNG output.
        FileOutputStream(path).use { stream ->
            bmp.compress(Bitmap.CompressFormat.PNG, 100, stream)
        }
        Log.d(TAG, "png done")
        return true
    }

    /**
     * Takes a crop from the top, starting a third of the way across: a 600x900 bitmap gives
     * dstWidth 600, a 300x250 crop at x=200, y=0.
     */
    private fun cropCenter(bitmap: Bitmap): Bitmap {
        val dstWidth: Int
        if (bitmap.width < bitmap.height) {
            dstWidth = bitmap.width
        } else {
            dstWidth = bitmap.height
        }
        val cuttedWidth = dstWidth / 2
        val dstSize = cuttedWidth / 1.2
        // 从宽度三分之一处截取顶部区域
        val bitmap = Bitmap.createBitmap(bitmap, bitmap.width / 3, 0, cuttedWidth,
                dstSize.toInt(), null,
                false)
        return bitmap
    }

    /**
     * mkdir creates only the last directory level, so the parent of picDir must already exist;
     * every card reuses share.jpg and overwrites the previous one.
     */
    private fun shareImagePath(): String {
        val dirFile = File(AppContext.picDir)
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }
        return AppContext.picDir + "/share.jpg"
    }

    /**
     * picDir is created before its popular subfolder because mkdir does not create parents; file
     * names come from the current millisecond.
     */
    private fun newPopularImagePath(): String {
        val dirFile = File(AppContext.picDir)
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }
        val popularDirectory = File(popularDir)
        if (!popularDirectory.exists()) {
            popularDirectory.mkdir()
        }
        return popularDir + "/" + System.currentTimeMillis().toString() + ".jpg"
    }

    fun getPopularDir(): String {
        return popularDir
    }

    /**
     * Clears the popular folder, downloads every URL through the repository and, once all have
     * ended, shares the folder with text; the clear result is only logged, and downloading goes
     * ahead either way.
     */
    fun downloadImages(context: Context, text: String?,
                       picList: List<String>) {
        var pd: ProgressDialog? = null
        val dirFile = File(AppContext.picDir)
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }
        val popularDirectory = File(popularDir)
        if (!popularDirectory.exists()) {
            popularDirectory.mkdir()
        }
        if (FileUtils.deleteFilesInDir(popularDir)) {
            Logger.debug(TAG, "delete OK")
        } else {
            Logger.debug(TAG, "delete Fail")
        }

        pd = CommonUtils.showWaitDialog(context, "正在下载图片，请稍后")
        val imageObservables = ArrayList<Observable<File>>()
        // Builds the sources from the last URL to the first, so [a, b, c] yields c, b, a; an empty
        // list gives no sources, and mergeDelayError then completes at once, sharing the folder as
        // it is.
        var i = picList.size
        while (--i >= 0) {
            val url = picList[i]
            imageObservables
                    .add(AppContext.repository!!.downloadImage(url))
        }
        // mergeDelayError holds back any failure until every download has ended, and observeOn(io)
        // keeps the observer off the main thread, which is why DownloadAllObserver schedules its
        // UI work itself.
        Observable
                .mergeDelayError(imageObservables)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .onErrorReturn(ImageDownloadErrorFunction)
                .subscribe(DownloadAllObserver(pd, context, text))
    }

    /**
     * Copies the stream into a new millisecond-named file in the popular folder in 1 KB chunks
     * until read returns 0 or less; an IOException is printed and not rethrown.
     */
    private fun saveStreamToFile(`in`: InputStream) {
        try {
            val availableSize = `in`.available()
            val fos = FileOutputStream(File(popularDir, System.currentTimeMillis().toString() + ".jpg"))// 存储路径
            val bis = BufferedInputStream(`in`)
            val buffer = ByteArray(1024)
            var len: Int = 0
            while (true) {
                len = bis.read(buffer)
                if(len<=0)break
                fos.write(buffer, 0, len)
            }
            fos.flush()
            fos.close()
            bis.close()
            `in`.close()
        } catch (e: IOException) {
            e.printStackTrace()
        }
    }

    /**
     * With needDelete false the earlier files stay, and new copies are added beside them, so the
     * share at completion includes both.
     */
    fun downloadImagesIfDelete(context: Context, title: String?, picList: List<String>, needDelete: Boolean) {
        var pd: ProgressDialog? = null
        val dirFile = File(AppContext.picDir)
        if (!dirFile.exists()) {
            dirFile.mkdir()
        }
        val popularDirectory = File(popularDir)
        if (!popularDirectory.exists()) {
            popularDirectory.mkdir()
        }
        if (needDelete) {
            if (FileUtils.deleteFilesInDir(popularDir)) {
                Logger.debug(TAG, "delete OK")
            } else {
                Logger.debug(TAG, "delete Fail")
            }
        }
        pd = CommonUtils.showWaitDialog(context, "正在下载图片，请稍后")
        val imageObservables = ArrayList<Observable<File>>()
        var i = picList.size
        while (--i >= 0) {
            val url = picList[i]
            imageObservables.add(downloadImageObservable(context, url))

        }
        // Unlike downloadImages there is no onErrorReturn, so one failed download reaches onError
        // after the rest end, and nothing is shared.
        Observable
                .mergeDelayError(imageObservables)
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .subscribe(DownloadWithDeleteObserver(pd, context, title))

    }

    /**
     * Shares whatever FileUtils lists in the popular folder at call time, not only the files of
     * the latest download.
     */
    private fun shareDirectory(context: Context, content: String?) {
        val dir = popularDir
        Logger.debug(TAG, "dir is $dir")
        val fileList = FileUtils.getFileList(dir)
        Logger.debug(TAG, "to send file list is $fileList")
        shareFilesToTimeline(context, content, fileList)
    }

    /**
     * Sends every file as a content URI in one ACTION_SEND_MULTIPLE intent to the fixed component,
     * granting read access; files that getImageContentUri can't resolve are left out.
     */
    private fun shareFilesToTimeline(context: Context, content: String?,
                                     fileList: List<File>) {
        val shareIntent = Intent()
        val comp = ComponentName("com.tencent.mm",
                "com.tencent.mm.ui.tools.ShareToTimeLineUI")
        shareIntent.component = comp
        shareIntent.action = Intent.ACTION_SEND_MULTIPLE
        shareIntent.type = "image/*"
        val imageUris = ArrayList<Uri>()
        for (file in fileList) {
            val imageUri = getImageContentUri(context, file)
            if (imageUri != null)
                imageUris.add(imageUri)
        }
        Logger.debug(TAG, "imageUris is $imageUris")
        shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, imageUris)
        shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        if (content != null)
            // The caption extra is added only when content is non-null.
            shareIntent.putExtra("Kdescription", content)
        CommonUtils.startSafely(context, shareIntent)
    }

    /**
     * Maps a file to its MediaStore images URI by matching the DATA column against the absolute
     * path; an unindexed file that exists is inserted, and a missing one gives null.
     */
    fun getImageContentUri(context: Context, imageFile: File): Uri? {
        val filePath = imageFile.absolutePath
        val cursor = context.contentResolver.query(
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, arrayOf(MediaStore.Images.Media._ID), MediaStore.Images.Media.DATA + "=? ",
                arrayOf(filePath), null)

        // The cursor is closed once the URI is known.
        return cursor.use { if (cursor != null && cursor.moveToFirst()) {
            val id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID))
            val baseUri = Uri.parse("content://media/external/images/media")
            Uri.withAppendedPath(baseUri, "" + id)
        } else {
            // Inserting a row whose DATA is the path registers the file and returns the new row's
            // URI, which the insert call may itself return as null.
            if (imageFile.exists()) {
                val values = ContentValues()
                values.put(MediaStore.Images.Media.DATA, filePath)
                context.contentResolver.insert(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
            } else {
                null
            }
        } }
    }

    /**
     * Downloads url through Glide and copies the file into the popular folder, emitting the copy.
     */
    class ImageDownloadOnSubscribe(private val context: Context, private val url: String) : ObservableOnSubscribe<File> {
        /**
         * Runs on the subscribing thread: get() blocks until Glide has the file, and anything it
         * throws is delivered by Observable.create to onError.
         */
        override fun subscribe(emitter: ObservableEmitter<File>) {
            val cached = Glide.with(context).downloadOnly().load(url).submit().get()
            // Overwrite is true, so a name clash within the same millisecond replaces the earlier
            // copy instead of failing.
            val file = cached.copyTo(File(newPopularImagePath()), true)
            emitter.onNext(file)
            emitter.onComplete()
        }
    }

    /**
     * Draws the share card from the downloaded main picture and shares it to WeChat Moments with
     * the good's title; the wait dialog, if any, is dismissed at the end.
     */
    open class GoodShareObserver(private val pd: ProgressDialog?, private val activity: Activity, private val good: GoodItem) : Observer<File> {
        override fun onSubscribe(d: Disposable) {
        }

        /**
         * Runs on the main thread through the callers' observeOn; the card always goes to
         * share.jpg, and only that one file is shared, with the good's title as caption.
         */
        override fun onNext(file: File) {
            val path = shareImagePath()
            drawShareCard(activity, path, good.title, BitmapFactory.decodeFile(file.path), good)
            shareFilesToTimeline(activity, good.title, listOf(File(path)))
        }

        /**
         * The dialog is dismissed before the toast, so a failed download never leaves the wait
         * dialog showing.
         */
        override fun onError(e: Throwable) {
            e.printStackTrace()
            pd?.dismiss()
            ToastUtils.show(activity, 3, "图片下载失败")
        }

        override fun onComplete() {
            pd?.dismiss()
        }
    }

    /**
     * Behaves like its parent with a dialog that is always present.
     */
    class GoodPictureObserver(pd: ProgressDialog, activity: Activity, good: GoodItem) : GoodShareObserver(pd, activity, good)

    /**
     * Passes a null dialog, so dismissing does nothing and only the share or toast is seen.
     */
    class ShareMessageObserver(activity: Activity, good: GoodItem, mainPic: String?) : GoodShareObserver(null, activity, good)

    /**
     * Stands in a failed download with the popular folder itself, so the other pictures are still
     * shared.
     */
    object ImageDownloadErrorFunction : Function<Throwable, File> {
        /**
         * mergeDelayError raises its error only after every source ends, so this replacement item
         * arrives last and the stream then completes normally, reaching onComplete.
         */
        override fun apply(t: Throwable): File {
            t.printStackTrace()
            return File(popularDir)
        }
    }

    /**
     * Once every download has ended, copies text to the clipboard (ready to paste) and shares the
     * popular folder to WeChat Moments with it. It is called on an io thread, so the dialog and the
     * share run on the main thread.
     */
    open class DownloadAllObserver(private val pd: ProgressDialog?, private val context: Context, private val text: String?) : Observer<File> {
        override fun onSubscribe(d: Disposable) {
        }

        /**
         * Items are only logged; the files are picked up from the folder at completion rather than
         * from these emissions.
         */
        override fun onNext(file: File) {
            Logger.debug(TAG, "downloaded $file")
        }

        override fun onError(e: Throwable) {
            e.printStackTrace()
            AndroidSchedulers.mainThread().scheduleDirect {
                pd?.dismiss()
                ToastUtils.show(context, 3, "图片下载失败")
            }
        }

        /**
         * The clipboard is set before the share starts, so the text is there to paste once the
         * sharing screen opens.
         */
        override fun onComplete() {
            AndroidSchedulers.mainThread().scheduleDirect {
                pd?.dismiss()
                text?.let { AppUtils.copyToClipboard(it) }
                shareDirectory(context, text)
            }
        }
    }

    /**
     * Used by downloadImagesIfDelete, whose chain has no error fallback, so the inherited onError
     * with its toast is the path a failed download takes.
     */
    class DownloadWithDeleteObserver(pd: ProgressDialog?, context: Context, title: String?) : DownloadAllObserver(pd, context, title)

    private const val TAG = "UIUtils"

}
