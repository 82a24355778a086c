/*
 * Shows one coupon good in detail: a picture carousel, title, coupon value, prices, monthly volume
 * and promotion dates. The content view is inflated and bound once, then cached and handed back on
 * later onCreateView calls. After the view exists, initWidget reads the GoodItem from the
 * arguments, fills the banner and then showGoodView fills the text fields. The banner calls back
 * into fillBannerItem for each page, and the get-coupon click opens the good's uland_url with its
 * pid through FindCouponsUtils.
 */
package com.evroren.findcoupons.ui.fragment.GoodDetailFragment

import android.os.Bundle
import android.os.Parcelable
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import cn.bingoogolapple.bgabanner.BGABanner
import com.bumptech.glide.Glide
import com.hwangjr.rxbus.RxBus
import com.evroren.findcoupons.R
import com.evroren.findcoupons.bean.BannerModel
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.rx.FindCouponsUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.widget.verticalslide.VerticalScrollView
import java.text.DecimalFormat
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.Date

/**
 *
 * 展示商品详情的Fragment
 *
 */
class FragmentGoodDetailScrollView : Fragment(), BGABanner.Adapter<View, Any> {

    /**
     * 控件绑定
     */
    @BindView(R.id.tv_good_name)    lateinit var tvGoodName: TextView
    @BindView(R.id.tv_coupon_title_value)    lateinit var tvCouponValue: TextView
    @BindView(R.id.tv_origin_price)    lateinit var tvOriginPrice: TextView
    @BindView(R.id.tv_price)    lateinit var tvPrice: TextView
    @BindView(R.id.tv_source)    lateinit var tvSource: TextView
    @BindView(R.id.tv_month_volume)    lateinit var tvMonthVolume: TextView
    @BindView(R.id.tv_coupon_deadline_start)    lateinit var tvCouponDeadlineStart: TextView
    @BindView(R.id.tv_coupon_deadline_end)    lateinit var tvCouponDeadlineEnd: TextView
    @BindView(R.id.good_detail_banner)    lateinit var banner: BGABanner
    @BindView(R.id.scrollView)    lateinit var scrollView: VerticalScrollView

    /**
     * 视图
     */
    private var mViewContent: View? = null

    /**
     * 数据
     */
    private lateinit var good: GoodItem

    /**
     * 状态
     */
    private var isMember: Boolean = false

    /**
     * Paired with the unregister in onDestroy, so the bus holds this fragment only between the two
     * lifecycle calls.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        RxBus.get().register(this)
    }

    /**
     * 在这里完成界面的展示
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.log(TAG, "onCreateView")

        // ButterKnife binds only on first inflation, so the bound fields keep pointing at the
        // cached view's widgets when it is reused.
        if (mViewContent != null) {
            // Reuse the cached view: detach it from its old parent, if it still has one
            (mViewContent!!.parent as? ViewGroup)?.removeView(mViewContent)

        } else {
            mViewContent = inflater.inflate(R.layout.fragment_gooddetail_scrollview, container, false)
            ButterKnife.bind(this, mViewContent!!)
        }
        return mViewContent
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initWidget()

    }


    @OnClick(R.id.tv_get_coupon)
    fun onClick(v: View) {
        when (v.id) {
            // Relies on initWidget having set good. The call throws if the fragment is not
            // attached to an activity.
            R.id.tv_get_coupon -> FindCouponsUtils.toTaoBaoGoodByUrl(activity!!, good.extra.uland_url, good.extra.pid)
        }

    }


    override fun onDestroy() {
        super.onDestroy()
        RxBus.get().unregister(this)

    }

    private fun initWidget() {
        val bundle = arguments
        // Precondition: the arguments must hold a GoodItem under "gooditem". Missing arguments or
        // a value of another type throws here.
        good = bundle!!.getParcelable<Parcelable>("gooditem") as GoodItem
        val bannerModel = createBannerModel(good)

        // imgs and tips go in as parallel lists, and createBannerModel keeps them the same length.
        banner.setAdapter(this@FragmentGoodDetailScrollView)
        banner.setData(bannerModel.imgs, bannerModel.tips)
        showGoodView()
    }


    private fun showGoodView() {
        val df = DecimalFormat("￥0.00")
        val df2 = DecimalFormat("0")
        var sourceString = ""
        var priceString = ""
        // Only "tm" shows tvSource and prefixes the title with two full-width spaces. Any other
        // platform value leaves both labels empty and tvSource's visibility as it was.
        when (good.source_platform) {
            "tb" -> {
                priceString = "淘宝价"
                tvSource.setVisibility(View.INVISIBLE)
            }
            "jd" -> {
                priceString = "京东价"
                tvSource.setVisibility(View.INVISIBLE)
            }
            "tm" -> {
                priceString = "天猫价"
                sourceString = "　　"
                tvSource.setVisibility(View.VISIBLE)
            }
        }
        tvGoodName.setText(sourceString + good.title)
        // The "0" pattern prints a whole number, e.g. 20.0 becomes "20". df prints two decimals
        // with a yuan sign, e.g. 39.9 becomes "￥39.90".
        tvCouponValue.setText(df2.format(good.extra.coupon_value))
        tvOriginPrice.setText(priceString + df.format(good.price))
        tvPrice.setText("券后价" + df.format(good.reduced_price))
        tvMonthVolume.setText(good.source_volume.toString())
        val sdf = SimpleDateFormat("yyyy.MM.dd")
        // The times are in seconds and Date wants milliseconds, so 1,500,000,000 s becomes
        // 1,500,000,000,000 ms. They are formatted in the device's time zone.
        tvCouponDeadlineStart.setText(sdf.format(Date(good.promotion_begin_time * 1000)))
        tvCouponDeadlineEnd.setText(sdf.format(Date(good.promotion_end_time * 1000)))

    }


    private fun createBannerModel(item: GoodItem): BannerModel {
        val banner = BannerModel()
        // The main picture comes first only when it is non-empty, and the small images follow in
        // order. Each image gets an empty tip so both lists stay equal in length.
        if (item.extra.pict_url != null && item.extra.pict_url.length != 0)
        {
            banner.tips.add("")
            banner.imgs.add(item.extra.pict_url)
        }

        // For an empty small_images the range is 0..-1, so the loop does not run.
        for (i in 0..item.extra.small_images.size - 1)
        {
            banner.tips.add("")
            banner?.imgs?.add(item.extra.small_images[i])
        }
        return banner
    }

    override fun fillBannerItem(banner: BGABanner, view: View, model: Any?, position: Int) {
        // model is one of the image URL strings from imgs, and each page view is expected to be an
        // ImageView.
        Glide.with(activity!!).load(model.toString()).into(view as ImageView)

    }

    /**
     * Always returns five flags, with the first score entries set to 1. For example, 3 gives
     * [1,1,1,0,0], 0 or less gives all zeros, and 5 or more gives all ones.
     */
    private fun getArrayByScore(score: Int): List<Int> {
        val list: MutableList<Int> = ArrayList<Int>()
        for (i in 0..4) {
            if (i < score)
                list.add(1)
            else
                list.add(0)
        }
        return list
    }


    companion object {

        private val TAG = "FragmentGoodDetailScrollView"

    }

}
