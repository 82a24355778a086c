/*
 * Shows goods matching a search word and keeps a search history. On the first inflate, the saved
 * history is loaded from shared preferences, the word arrives as a fragment argument, and a
 * GoodListFragment is embedded that fetches each page through requestGoodList, which reads curWord
 * at call time. Pressing search moves the word to the front of the history, saves the history as
 * JSON, replaces curWord and triggers the child's refresh, so later pages query the new word. The
 * inflated view, the child and the history survive view recreation; only RxBus registration is
 * repeated per view.
 */
package com.evroren.findcoupons.ui.fragment

import android.content.Context
import android.os.Bundle
import android.support.v4.app.Fragment
import android.support.v4.widget.SwipeRefreshLayout
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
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
import com.evroren.findcoupons.bean.GoodItem
import com.evroren.findcoupons.bean.ListWrapper
import com.evroren.findcoupons.bean.SearchWordItem
import com.evroren.findcoupons.interf.GetGoodListInterface
import io.reactivex.Observable
import io.reactivex.disposables.CompositeDisposable

class SearchResultFragment : Fragment(), View.OnClickListener, GetGoodListInterface {

    /**
     * Assigned only on the first onViewCreated; a search click before then would hit an
     * uninitialized lateinit.
     */
    private lateinit var refreshInterface: SwipeRefreshLayout.OnRefreshListener

    @BindView(R.id.et_search)
    lateinit var etSearch: EditText

    /**
     * The child currently shown; besides driving hide/show, a non-null value tells onViewCreated
     * that setup already ran.
     */
    private var buildInFragment: Fragment? = null

    private var mViewContent: View? = null

    internal val TAG = SearchResultFragment::class.java.simpleName

    private var rxPermissions: RxPermissions? = null

    private val disposables = CompositeDisposable()

    /**
     * Starts empty and is replaced by the argument word, then by each accepted search.
     */
    private var curWord: String = ""

    private lateinit var historyWords: MutableList<SearchWordItem>

    /**
     * Expects a JSON array of objects with a "word" string; if parsing fails partway, the entries
     * read before the failure stay in the list.
     */
    private fun initWidget() {
        val sp = activity!!.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
        val historyStr = sp.getString("KEY_SEARCH_HISTORY", null)
        historyWords = mutableListOf()
        if (historyStr != null) {
            val parser = JsonParser()
            try {
                val historyArray = parser.parse(historyStr)
                for (jsonObj in historyArray.asJsonArray) {
                    val word = jsonObj.asJsonObject.get("word").asString
                    historyWords.add(SearchWordItem(word))

                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

    }


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // A kept view is detached from its old parent so it can be returned again, and binding and
        // history loading are not repeated.
        if (mViewContent != null) {
            val parent = mViewContent!!.parent as ViewGroup?
            parent?.removeView(mViewContent)
        } else {
            mViewContent = inflater.inflate(R.layout.fragment_search_result, container, false)
            ButterKnife.bind(this, mViewContent!!)
            initWidget()
        }

        return mViewContent
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        RxBus.get().register(this)
        rxPermissions = RxPermissions(activity!!)
        // A returning view keeps its word and the child list already added.
        if (buildInFragment != null) return
        curWord = arguments?.getString("KEY_SEARCH_WORD", "") as String
        etSearch.setText(curWord)
        val fragment = GoodListFragment()
        fragment.goodListRequest = this
        // The search button reloads the list through it.
        refreshInterface = fragment
        addFragment(R.id.fl_frame, fragment)


    }

    @OnClick(R.id.iv_goback, R.id.btn_search)
    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_goback -> {
                activity!!.finish()
            }
            R.id.btn_search -> {
                val word = etSearch.text.toString()
                // An empty word only shows the error; history, curWord and the list are untouched.
                // A word of spaces is not empty and passes.
                if (word.length == 0) {
                    etSearch.error = "请输入搜索词"
                } else {
                    val searchWordItem = SearchWordItem(word)
                    // contains and remove use SearchWordItem's equals, so a repeated word is moved
                    // to the front instead of stored twice.
                    if (historyWords.contains(searchWordItem)) {
                        historyWords.remove(searchWordItem)
                    }
                    historyWords.add(0, searchWordItem)
                    for (i in 10..historyWords.size - 1) {
                        historyWords.removeAt(i)
                    }

                    val sp = activity!!.getSharedPreferences("findcoupons", Context.MODE_PRIVATE)
                    val edit = sp.edit()
                    val gson = Gson()
                    // initWidget reads each element's "word" property back, so the serialized
                    // SearchWordItem must use that name.
                    val content = gson.toJson(historyWords)
                    edit.putString("KEY_SEARCH_HISTORY", content)
                    // commit writes synchronously, so the history is stored before the refresh
                    // starts.
                    edit.commit()
                    // Must be set before onRefresh, because the child's reload calls
                    // requestGoodList, which reads curWord.
                    curWord = word
                    refreshInterface.onRefresh()
                    hideSoftKeyboard()
                }
            }
        }
    }

    private fun hideSoftKeyboard() {
        val imm = activity!!.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        //隐藏软键盘
        imm.hideSoftInputFromWindow(etSearch.windowToken, 0)
    }

    override fun onAttach(context: Context?) {
        super.onAttach(context)
    }

    override fun onDestroyView() {
        // Pairs with the register call in onViewCreated, which runs again for a returning view.
        RxBus.get().unregister(this)
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        // Hides the keyboard each time the screen returns to the foreground, not only after a
        // search.
        hideSoftKeyboard()
    }


    override fun onDestroy() {
        // Runs once per fragment instance, after any number of view recreations.
        disposables.clear()
        super.onDestroy()
    }

    /**

     * @param fragment 当前需要显示的Fragment
     */

    protected fun addFragment(frameLayoutId: Int, fragment: Fragment?) {
        // Hides the previous child and shows or adds the given one in a single transaction, then
        // records it as current. The first call, from onViewCreated with buildInFragment null,
        // simply adds the GoodListFragment to fl_frame.
        if (fragment != null) {
            val transaction = childFragmentManager.beginTransaction()
            if (fragment.isAdded()) {
                if (buildInFragment != null) {
                    transaction.hide(buildInFragment!!).show(fragment)
                } else {
                    transaction.show(fragment)
                }
            } else {

                if (buildInFragment != null) {

                    transaction.hide(buildInFragment!!).add(frameLayoutId, fragment)

                } else {

                    transaction.add(frameLayoutId, fragment)
                }
            }

            buildInFragment = fragment
            transaction.commit()
        }

    }


    @Subscribe(tags = arrayOf(Tag("UPDATE_WECONTACT_SELECT_COUNT")), thread = EventThread.MAIN_THREAD)
    fun onUpdateWecontactSelectCount(count: Int?) {
    }

    /**
     * Forwards the visibility hint so the embedded list sees the same state as this fragment;
     * before the child exists, nothing is forwarded.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (buildInFragment != null) {
            buildInFragment!!.setUserVisibleHint(isVisibleToUser)
        }
    }

    /**
     * index, size and refresh come from the child unchanged; only the search word is supplied
     * here.
     */
    override fun requestGoodList(index: Int, size: Int, refresh: Boolean): Observable<ListWrapper<GoodItem>> {
        return AppContext.repository!!.searchGoods(index, size, curWord, "", refresh)
    }
}
