/*
 * Lets the user search by typed word, by a saved recent word or by a hot word, and opens a results
 * screen for the chosen word. On creation, the recent words are read as JSON from shared
 * preferences and drawn as tags, and then the hot words are requested from the repository and
 * drawn as tags too. A search button press moves the typed word to the front of the history, keeps
 * ten entries, writes them back and redraws them before starting the results screen. Subscriptions
 * are collected in one composite and cleared on destroy.
 */
package com.evroren.findcoupons.ui.activity

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.EditText
import android.widget.TextView
import butterknife.BindView
import butterknife.ButterKnife
import butterknife.OnClick
import com.google.gson.Gson
import com.google.gson.JsonParser
import com.evroren.findcoupons.R
import com.evroren.findcoupons.application.AppContext
import com.evroren.findcoupons.base.BaseBackAppCompatActivity
import com.evroren.findcoupons.bean.SearchWordItem
import com.evroren.findcoupons.rx.ResultObserver
import com.evroren.findcoupons.ui.fragment.SearchResultFragment
import com.evroren.framework.exception.ApiException
import com.evroren.framework.ui.activity.BackWithFragmentActivity
import com.evroren.framework.util.DialogUtil
import com.evroren.framework.util.Logger
import com.zhy.view.flowlayout.FlowLayout
import com.zhy.view.flowlayout.TagAdapter
import com.zhy.view.flowlayout.TagFlowLayout
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable

class SearchActivity : BaseBackAppCompatActivity(), View.OnClickListener {

    companion object {
        private const val TAG = "SearchActivity"
    }

    /**
     * Created lazily by showWaitDialog and reused until hideWaitDialog clears it.
     */
    private var mDialog: ProgressDialog? = null

    /**
     * Most recent word first; assigned in loadSearchHistory, so onClick needs onCreate to have run
     * first.
     */
    private lateinit var historyWords: MutableList<SearchWordItem>

    @BindView(R.id.id_flowlayout)
    lateinit var mFlowLayout: TagFlowLayout

    @BindView(R.id.id_history_flowlayout)
    lateinit var mHistoryFlowLayout: TagFlowLayout


    @BindView(R.id.et_search)
    lateinit var etSearch: EditText

    internal var disposables = CompositeDisposable()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_search)
        // Must run before loadSearchHistory, which reads the bound history layout; an unbound
        // lateinit field would throw.
        ButterKnife.bind(this)
        loadSearchHistory()
    }

    override fun onDestroy() {
        // Drops the hot-word subscription so its callback does not draw into a destroyed activity.
        disposables.clear()
        super.onDestroy()
    }

    private fun loadSearchHistory() {

        val sharedPreferences = this.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
        val historyWordsStr = sharedPreferences.getString("KEY_SEARCH_HISTORY", null)

        // Starts empty so a missing or unreadable preference still yields an empty history.
        historyWords = mutableListOf()
        if (historyWordsStr != null) {
            Logger.d(TAG, "history words is $historyWordsStr")
            val parser = JsonParser()
            try {
                val element = parser.parse(historyWordsStr)
                // Expects a JSON array of objects that each have a string "word" member. On a
                // parse error, the words added before the failure are kept.
                element.asJsonArray
                        .forEach {
                            val wordElement = it.asJsonObject["word"]
                            val word = wordElement.asString
                            historyWords.add(SearchWordItem(word))
                        }
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
        drawWord(historyWords, mHistoryFlowLayout)

        // Hot words load after the history is drawn, and independently of it.
        getSearchHotWord(false)
    }


    @OnClick(R.id.btn_search, R.id.iv_goback)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_goback ->
                finish()
            R.id.btn_search -> {
                val inputWord = etSearch.text.toString()
                if (inputWord.isNotEmpty()) {
                    val newSearchWord = SearchWordItem(inputWord)
                    // Relies on SearchWordItem equality, so an equal entry is moved to the front
                    // instead of duplicated.
                    if (historyWords.contains(newSearchWord)) {
                        historyWords.remove(newSearchWord)
                    }
                    historyWords.add(0, newSearchWord)
                    // 保留最近10个
                    for (i in 10 until historyWords.size) {
                        // Example: ten saved words plus the new one give a size of 11, so index
                        // 10, the oldest, is removed.
                        historyWords.removeAt(i)
                    }

                    //  保存
                    val sharedPreferences = this.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
                    val sPEdit = sharedPreferences.edit()
                    val gson = Gson()
                    sPEdit.putString("KEY_SEARCH_HISTORY", gson.toJson(historyWords))
                    // commit writes synchronously on the calling thread.
                    sPEdit.commit()
                    // The history tags are redrawn before the results screen starts, so they show
                    // the new order on return.
                    drawWord(historyWords, mHistoryFlowLayout)

                    gotoSearch(inputWord)
                } else {
                    etSearch.error = "请输入搜索词"
                }
            }
            else -> {
            }
        }

    }

    fun drawWord(words: List<SearchWordItem>, flowLayout: TagFlowLayout) {
        // Each call replaces the adapter with a fresh one over the given list.
        flowLayout.adapter = object : TagAdapter<SearchWordItem>(words) {

            override fun getView(parent: FlowLayout, position: Int, s: SearchWordItem): View {
                val tv = layoutInflater.inflate(R.layout.search_item_view, flowLayout, false) as TextView
                tv.text = s.word
                return tv
            }
        }
        flowLayout.setOnTagClickListener { _, position, _ ->
            gotoSearch(words[position].word)
            true
        }
        flowLayout.setOnSelectListener {

        }
    }

    fun gotoSearch(word: String) {
        // The results screen is a generic host; the bundle names the fragment class to show and
        // carries the search word.
        val intent = Intent(this, BackWithFragmentActivity::class.java)
        val bundle = Bundle()
        bundle.putString("fragmentClassName", SearchResultFragment::class.java.name)
        bundle.putString("KEY_SEARCH_WORD", word)
        bundle.putBoolean("hideTitle", true)
        bundle.putBoolean("immersiveMode", false)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    fun showWaitDialog(message: String): ProgressDialog {
        if (mDialog == null) {
            mDialog = DialogUtil.createProgressDialog(this, message)
        }
        // A reused dialog gets the new message before it is shown again.
        mDialog!!.setMessage(message)
        mDialog!!.show()
        return mDialog!!
    }

    /**
     * 隐藏等待框 mDialog.dismiss()
     */
    fun hideWaitDialog() {
        mDialog?.let {
            // The field is cleared before dismissing, so the next showWaitDialog builds a new
            // dialog even if dismiss throws.
            mDialog = null
            try {
                it.dismiss()
            } catch (e: Exception) {
                e.printStackTrace()
            }

        }
    }

    fun getSearchHotWord(refresh : Boolean) {
        // Throws if the application repository has not been set.
        with(AppContext.repository!!) {

            getHotSearchWords(0, 10, false)
                    .map { p -> p.list}
                    .subscribe(object : ResultObserver<List<SearchWordItem>>() {
                        override fun onRequestError(e: ApiException?) {
                        }

                        override fun onNext(t: List<SearchWordItem>) {
                            drawWord(t, mFlowLayout)
                        }

                        override fun onSubscribe(d: Disposable) {
                            // Registered so that onDestroy can clear it.
                            disposables.add(d)
                        }
                    })
        }
    }

}
