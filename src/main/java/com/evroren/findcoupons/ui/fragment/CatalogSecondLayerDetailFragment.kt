/*
 * Shows a grid of second-level catalog items for the top catalog name passed in the fragment
 * arguments, and reloads them when the header view is touched. onCreateView inflates and binds the
 * layout only once and caches it; initWidget then reads the arguments and starts the first
 * requestData. requestData subscribes to the repository's observable and adds each Disposable to a
 * shared CompositeDisposable, which onDestroyView clears. Each emitted list goes to
 * setSecondLayerView, which hides the progress bar and installs a new adapter.
 */
package com.evroren.findcoupons.ui.fragment

import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.GridView
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast

import butterknife.BindView
import butterknife.ButterKnife

import com.evroren.findcoupons.R
import com.evroren.findcoupons.adapter.CatalogSecondLayerDetailItemadapter
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.SecondCatalogItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.util.Logger
import com.evroren.framework.util.ToastUtils

import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class CatalogSecondLayerDetailFragment : Fragment(), View.OnTouchListener {

    @BindView(R.id.top_second_layer_view)
    lateinit var topView: RelativeLayout
    @BindView(R.id.toptype)
    lateinit var topTypeName: TextView
    @BindView(R.id.progressBar)
    lateinit var progressBar: ProgressBar
    @BindView(R.id.hint_img)
    lateinit var hint_img: ImageView
    @BindView(R.id.itemView)
    lateinit var itemView: GridView

    private var rootView: View? = null
    private var inflater: LayoutInflater? = null
    private var list: List<SecondCatalogItem>? = null
    private var adapter: CatalogSecondLayerDetailItemadapter? = null
    private var topCatalogName: String? = null
    private var typeName: String? = null

    private val disposables = CompositeDisposable()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        this.inflater = inflater
        // Because the view is cached, binding and initWidget run only on the first inflation. A
        // later call detaches the cached view from its old parent, since Android refuses to add a
        // view that already has a parent.
        if (null != rootView) {
            // Reuse the cached view, detaching it from its previous parent
            val parent = rootView!!.parent as ViewGroup?
            parent?.removeView(rootView)
        } else {
            rootView = inflater.inflate(R.layout.fragment_classify_second_layer_detail, container, false)
            ButterKnife.bind(this, rootView!!)
            initWidget()
        }
        return rootView
    }

    private fun initWidget() {

        // The fragment must be created with arguments holding "topcatalogname" and "typename".
        // Without any arguments this line throws, and without a typename the log line below
        // throws.
        topCatalogName = arguments!!.getString("topcatalogname")
        typeName = arguments!!.getString("typename")
        Logger.debug(TAG, "typename is " + typeName!!)
        topTypeName.text = typeName
        topView.setOnTouchListener(this)
        if (topCatalogName != null) {
            requestData(topCatalogName!!, true)
        }
    }

    override fun onDestroyView() {
        // clear() cancels any request still in flight, so its callbacks cannot reach views that no
        // longer exist. The composite stays usable, so requests made after the cached view is
        // shown again are still tracked.
        disposables.clear()
        super.onDestroyView()
    }

    fun showMsg(message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }

    fun setSecondLayerView(data: List<SecondCatalogItem>?) {
        Logger.debug(TAG, "setSecondLayerView")
        // A null result becomes an empty list, so the adapter is always given a non-null list.
        this.list = if (data == null) ArrayList<SecondCatalogItem>() else data
        progressBar.visibility = View.GONE
        // A new adapter is built for every result instead of updating the old one. This throws if
        // the fragment is no longer attached to an activity.
        adapter = CatalogSecondLayerDetailItemadapter(activity!!, this.list)
        itemView.adapter = adapter
    }

    fun requestData(topCatalogName: String, refresh: Boolean) {
        Logger.debug(TAG, "requestData -- " + topCatalogName)
        // Only the list field of each response is passed on. The refresh flag is handed straight
        // to the repository.
        AppContext.repository!!.getSecondCatalog(topCatalogName, 0, 100, refresh)
                .map { it.list }
                .subscribe(object : ResultObserver<List<SecondCatalogItem>>() {

                    override fun onSubscribe(d: Disposable) {
                        disposables.add(d)
                    }

                    override fun onRequestError(e: ApiException?) {
                        Logger.error(TAG, "onError -- " + e?.errorMessage)
                        e?.printStackTrace()
                        ToastUtils.showToast(activity, 3, e?.errorMessage)
                    }

                    override fun onNext(list: List<SecondCatalogItem>) {
                        setSecondLayerView(list)
                    }

                })

    }

    override fun onTouch(view: View, motionEvent: MotionEvent): Boolean {
        Logger.debug(TAG, "onTouch")
        // Only ACTION_DOWN starts a reload, so the move and up events of the same touch do not
        // fire extra requests.
        if (motionEvent.action == MotionEvent.ACTION_DOWN) {
            if (topCatalogName != null) {
                requestData(topCatalogName!!, true)
            }
        }
        // Returning true consumes the gesture, so the later events of that touch are still
        // delivered to this listener.
        return true
    }

    companion object {
        private val TAG = "CatalogSecondLayerDetailFragment"
    }


}
