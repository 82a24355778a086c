/*
 * Runs the search screen: a row of hot words fetched from the repository, a row of past searches
 * kept in shared preferences, and a text box with a search button. Past searches are reloaded from
 * preferences in onResume and rewritten there whenever the button is pressed, so both this screen
 * and the results screen work from one stored list. Tapping any word, or searching from the box,
 * opens BackWithFragmentActivity with SearchResultFragment and the chosen word in the extras.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.Fragment
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.hwangjr.rxbus.RxBus
import com.hwangjr.rxbus.annotation.Subscribe
import com.hwangjr.rxbus.annotation.Tag
import com.hwangjr.rxbus.thread.EventThread
import com.tbruyelle.rxpermissions2.RxPermissions
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.bean.SearchWordItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.activity.BackWithFragmentActivity
import com.evroren.framework.util.AppUtils
import com.evroren.framework.util.Logger
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import java.util.ArrayList

class SearchFragment : Fragment(), View.OnClickListener {

    internal val TAG = SearchFragment::class.java.simpleName

    @BindView(R.id.id_history_flowlayout)
    lateinit var mHistoryFlowLayout: TagFlowLayout

    @BindView(R.id.id_flowlayout)
    lateinit var mFlowLayout: TagFlowLayout

    @BindView(R.id.et_search)
    lateinit var etSearch: EditText

    @BindView(R.id.view_status_padding)
    lateinit var statusPadding: LinearLayout

    private lateinit var rxPermissions: RxPermissions
    /**
     * Holds the hot-word request subscription; it is cleared in onDestroy, not onDestroyView, so
     * it outlives a torn-down view.
     */
    private val disposables = CompositeDisposable()
    /**
     * Kept across view recreation so onCreateView can hand back the same view and its ButterKnife
     * bindings.
     */
    private var mViewContent: View? = null

    /**
     * Rebuilt in onResume, so onClick must not run before the first onResume.
     */
    private lateinit var historyWords: MutableList<SearchWordItem>

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Reuse the already inflated view, detaching it from its previous parent
        if (mViewContent != null) {
            val parentView = mViewContent!!.parent as? ViewGroup
            parentView?.removeView(mViewContent)
        } else {
            mViewContent = inflater.inflate(R.layout.activity_search, container, false)
            ButterKnife.bind(this, mViewContent!!)
        }
        return mViewContent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registered here and unregistered in onDestroyView, so each recreated view gets one
        // registration.
        RxBus.get().register(this)
        rxPermissions = RxPermissions(this.activity!!)
        initWidget()
    }

    private fun initWidget() {
        statusPadding.setPadding(0, AppUtils.dp2px(context, AppUtils.getStatusBarHeight(this.activity)), 0, 0)
        getSearchHotWord(false)
    }

    override fun onResume() {
        super.onResume()
        // Read on every return: the results screen saves its own searches to the same history.
        var sharedPreferences = this.activity?.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
        var historyWordsJson = sharedPreferences?.getString("KEY_SEARCH_HISTORY", null)
        // A fresh list each time keeps repeated resumes from stacking entries; if parsing fails
        // partway, the words read so far are still drawn.
        historyWords = ArrayList()
        if (historyWordsJson != null) {
            Logger.log(TAG, "history words is $historyWordsJson")
            val parser = JsonParser()
            try {
                val jsonElement = parser.parse(historyWordsJson)
                // Expects a JSON array of objects that each carry a string "word" member; any
                // other shape throws and is caught below.
                for (jsonObj in jsonElement.asJsonArray) {
                    val wordElement = jsonObj.asJsonObject["word"]
                    val word = wordElement.asString
                    historyWords.add(SearchWordItem(word))
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        drawWord(historyWords, mHistoryFlowLayout)
    }

    override fun onDestroyView() {
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    override fun onDestroy() {
        disposables.clear()
        super.onDestroy()
    }

    @OnClick(R.id.btn_search, R.id.iv_goback)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.btn_search -> {
                val word = etSearch.text.toString()
                // Only the empty string is rejected, so a search of spaces is accepted.
                if (word.length > 0) {
                    val searchWordItem = SearchWordItem(word)
                    // Equality is SearchWordItem's own; with history [a, b, c], searching "b"
                    // removes it and reinserts it at index 0, giving [b, a, c].
                    if (historyWords.contains(searchWordItem)) {
                        historyWords.remove(searchWordItem)
                    }
                    historyWords.add(0, searchWordItem)
                    for (i in 10..(historyWords.size - 1)) {
                        historyWords.removeAt(i)
                    }
                    val sp = activity!!.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
                    val editor = sp.edit()
                    val gson = Gson()
                    editor.putString("KEY_SEARCH_HISTORY", gson.toJson(historyWords))
                    // commit writes synchronously, so the list is stored before the results screen
                    // starts.
                    editor.commit()
                    drawWord(historyWords, mHistoryFlowLayout)
                    gotoSearch(word)
                } else {
                    // Shows the message as an error on the field instead of starting a search.
                    etSearch.error = "请输入搜索词"
                }
            }
            R.id.iv_goback -> {
                activity?.finish()
            }
            else -> {
            }
        }
    }

    /**
     * Used for both the hot and the history rows; each call replaces the layout's adapter and
     * click listener.
     */
    fun drawWord(words: List<SearchWordItem>, flowLayout: TagFlowLayout) {
        // The adapter and the click listener below share the same list, so the tapped position
        // maps to the word shown.
        flowLayout.adapter = object : TagAdapter<SearchWordItem>(words) {

            override fun getView(parent: FlowLayout, position: Int, item: SearchWordItem): View {
                val tv = layoutInflater.inflate(R.layout.search_item_view,
                        flowLayout, false) as TextView
                tv.text = item.word
                return tv
            }
        }
        flowLayout.setOnTagClickListener { view, position, parent ->
            gotoSearch(words[position].word)
            // Returning true marks the tap as handled.
            true
        }
        flowLayout.setOnSelectListener {

        }
    }

    /**
     * The extras name the fragment class as a string, so BackWithFragmentActivity decides from the
     * bundle which fragment to show, along with the word and display flags.
     */
    fun gotoSearch(word: String) {
        var intent = Intent(this.activity, BackWithFragmentActivity::class.java)
        var bundle = Bundle()
        bundle.putString("fragmentClassName", SearchResultFragment::class.java.name)
        bundle.putString("KEY_SEARCH_WORD", word)
        bundle.putBoolean("hideTitle", true)
        bundle.putBoolean("immersiveMode", false)
        intent.putExtras(bundle)
        this.startActivity(intent)
    }

    fun getSearchHotWord(refresh: Boolean) {
        // The mapped list goes straight to mFlowLayout; on a request error nothing is drawn and
        // the hot-word row stays empty.
        AppContext.repository!!.getHotSearchWords(0, 10, false)
                .map { t -> t.list }
                .subscribe(object : ResultObserver<List<SearchWordItem>>() {
                    override fun onRequestError(e: ApiException?) {
                    }

                    override fun onNext(t: List<SearchWordItem>) {
                        showWords(t)
                    }

                    override fun onSubscribe(d: Disposable) {
                        // Adding the disposable lets onDestroy cancel a request still in flight.
                        disposables.add(d)
                    }

                    fun showWords(t: List<SearchWordItem>) {
                        drawWord(t, mFlowLayout)
                    }

                })
    }

    /**
     * Listens on the EVENT_USERINFO tag and runs on the main thread; it only logs and changes no
     * state.
     */
    @Subscribe(tags = [Tag("EVENT_USERINFO")], thread = EventThread.MAIN_THREAD)
    fun onReceiveRxBusCmd(cmd: String) {
        Logger.log(TAG, "LOGIN or EVENT_USERINFO")
    }
}
