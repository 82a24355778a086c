/*
 * Shows a product's detail images as a vertical list inside a fragment. onCreateView inflates the
 * layout once and then reuses it, and onViewCreated runs initViews, which reads the "gooditem"
 * argument, finds the empty layout and the list, and starts loadGoodDetail. The request's
 * subscription goes into a CompositeDisposable that onDestroyView clears. A result with detailpics
 * fills the list through ImagesAdapter, where Glide loads each string into a full-screen-width
 * ImageView. A result without detailpics shows the no-data state instead.
 */
package com.evroren.findcoupons.ui.fragment.GoodDetailFragment

import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import butterknife.ButterKnife
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.GoodDetail
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.EmptyLayout
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils
import com.evroren.framework.widget.verticalslide.VerticalRecyclerView
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class GoodDetailRecyclerFragment : BaseFragmentWithGoTop() {


    internal lateinit var emptyLayout: EmptyLayout

    companion object {
        protected val TAG = "GoodDetailRecyclerFragment"
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        Logger.debug(TAG, "onCreateView")
        if (contentView != null) {
            // Reuse the cached view: detach it from its old parent first
            (contentView!!.parent as ViewGroup?)?.removeView(contentView)
        } else {
            // attachToRoot is false because the fragment framework adds the returned view itself;
            // ButterKnife binds only on this first inflation, since later calls return the same
            // view.
            contentView = inflater.inflate(R.layout.fragment_recyclerview, container, false)
            ButterKnife.bind(this, contentView!!)
        }
        return contentView
    }

    /**
     * A field, so the inflated view outlives onDestroyView and is handed back on the next
     * onCreateView of this instance.
     */
    private var contentView: View? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        initViews()
    }

    protected fun initViews() {
        // Precondition: arguments must hold a Parcelable under "gooditem", or the !! throws; good
        // must be set before loadGoodDetail reads it.
        good = arguments!!.getParcelable<GoodItem>("gooditem")!!
        emptyLayout = contentView!!.findViewById<EmptyLayout>(R.id.error_layout)!!
        recyclerView = contentView!!.findViewById<VerticalRecyclerView>(R.id.recyclerView)!!
        val manager = LinearLayoutManager(activity)
        recyclerView.setLayoutManager(manager)
        loadGoodDetail()
    }

    /**
     * clear() in onDestroyView disposes the current request but leaves this container usable for
     * the next request.
     */
    private val disposables = CompositeDisposable()

    private fun loadGoodDetail() {
        // The request is keyed by the good's source platform and source id.
        AppContext.repository!!.getGoodDetail(good.source_platform, good.source_good_id, false)
                .subscribe(object : ResultObserver<GoodDetail>()
                {
                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    // Errors only log and toast; the list and empty layout keep whatever state
                    // they had.
                    override fun onRequestError(error: ApiException?) {
                        Logger.error(TAG, "onError -- " + error?.getDisplayMessage())
                        ToastUtils.showToast(activity, 3, error?.getDisplayMessage())
                        error?.printStackTrace()
                    }

                    override fun onNext(t: GoodDetail) {
                        // Only null selects the no-data state; an empty list, e.g. detailpics =
                        // [], hides the empty layout and shows a list with 0 rows.
                        if (t.detailpics != null) {
                            emptyLayout.visibility = View.GONE
                            recyclerView.setAdapter(ImagesAdapter(t.detailpics!!))
                            recyclerView.setVisibility(View.VISIBLE)

                        } else {
                            emptyLayout.visibility = View.VISIBLE
                            emptyLayout.setErrorType(EmptyLayout.NODATA)
                            emptyLayout.setErrorMessage("暂无详情")
                        }
                    }

                })


    }

    override fun onDestroyView() {
        // The detail request is made again when the view returns, in onViewCreated.
        disposables.clear()
        super.onDestroyView()
    }

    override fun goTop() {
        // recyclerView is lateinit, so calling this before initViews throws.
        recyclerView!!.goTop()
    }


    /**
     * Holds the detail image strings; each row index maps directly to one entry passed to Glide.
     */
    private inner class ImagesAdapter : RecyclerView.Adapter<ImagesAdapter.ImageViewHolder> {

        private val images: List<String>

        constructor(images: List<String>) {
            this.images = images
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            holder.bindData(position)
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            // Inflated with a null parent, so the width is set in code by the holder rather than
            // taken from the parent.
            val view = View.inflate(activity, R.layout.item_good_detail_imageview, null)
            return ImageViewHolder(view)
        }

        override fun getItemCount(): Int {
            return images.size
        }


        protected inner class ImageViewHolder : RecyclerView.ViewHolder {
            internal var imageView: ImageView

            constructor(itemView: View) : super(itemView) {
                imageView = itemView.findViewById<ImageView>(R.id.item_iv_good_detail)!!
                // Every row is forced to the screen width, e.g. 1080 px on a 1080-px-wide screen.
                val screenWidth = AppUtils.getScreenWidth()
                val para = imageView.getLayoutParams()
                para.width = screenWidth.toInt()
                Logger.debug(TAG, "para width is " + para.width)
                imageView.setLayoutParams(para)

            }

            fun bindData(position: Int) {
                val options = RequestOptions()
                        .placeholder(R.drawable.default_good_desc_img)
                // Loading into a recycled holder's ImageView replaces that view's earlier Glide
                // request; activity!! throws if the fragment is detached.
                Glide.with(activity!!).load(images[position]).apply(options).into(imageView)
            }
        }
    }

    private lateinit var recyclerView: VerticalRecyclerView

    private lateinit var good: GoodItem
}
