/*
 * A paged list fragment. createView inflates the layout, wires the adapter's callbacks and the
 * swipe and error views, then shows itself if visible. A first load, a pull to refresh and a retry
 * click go through startFirstPage, and reaching the end goes through loadMore; both mark the
 * adapter loading and call requestData. The subclass answers with onLoadSuccess or onLoadFailed,
 * which set the load state, move currentPage on and pick the EmptyLayout look. The adapter's load
 * state also keeps requests from overlapping.
 */
package com.evroren.framework.ui.lazy;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.evroren.framework.EmptyLayout;
import com.evroren.framework.R;
import com.evroren.framework.adapter.BaseLoadMoreAdapter;
import com.evroren.framework.adapter.BaseRecyclerAdapter;

import java.util.List;

import butterknife.ButterKnife;
import butterknife.Unbinder;

/**
 * 分页列表Fragment：下拉刷新、滑到底部加载下一页、无数据/出错时显示 EmptyLayout。
 * 子类在 requestData 里按 getCurrentPage()/getPageSize() 请求一页数据，
 * 成功时交给 onLoadSuccess，失败时交给 onLoadFailed。页码从 0 开始。
 */
public abstract class BaseRecyclerViewFragment<T> extends LazyFragment
        implements SwipeRefreshLayout.OnRefreshListener {

    // load states of the adapter (see LoadState)
    private static final int STATE_LOADING = 7;
    /**
     * These values, like STATE_LOADING, must equal the adapter's load-state numbers, since
     * getLoadState is compared against them directly.
     */
    private static final int STATE_IDLE = 1;
    private static final int STATE_NO_MORE = 2;
    private static final int STATE_ERROR = 3;

    protected RecyclerView mRecyclerView;
    protected BaseLoadMoreAdapter<T> mAdapter;
    protected SwipeRefreshLayout mSwipeRefreshLayout;
    protected EmptyLayout mErrorLayout;

    /**
     * The page the next request asks for; 0 is the first page. It moves on only when a page
     * arrives.
     */
    private int currentPage = 0;

    private Unbinder unbinder;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        // ButterKnife fills any bound fields a subclass declares, using this view; onDestroyView
        // releases the binding.
        unbinder = ButterKnife.bind(this, view);
        mSwipeRefreshLayout = view.findViewById(R.id.swipe_refresh_layout);
        mRecyclerView = view.findViewById(R.id.recycler_view);
        mErrorLayout = view.findViewById(R.id.error_layout);

        // The default layout manager is set before initRecyclerView, so a subclass may replace it
        // there.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        initRecyclerView(mRecyclerView);
        mAdapter = getRecyclerViewAdapter();
        mAdapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder) {
                BaseRecyclerViewFragment.this.onItemClick(view, holder);
            }
        });
        mAdapter.setOnItemLongClickListener(new BaseRecyclerAdapter.OnItemLongClickListener() {
            @Override
            public void onItemLongClick(View view, RecyclerView.ViewHolder holder) {
                onLongItemClick(view, holder);
            }
        });
        mAdapter.setOnLoadMoreListener(new BaseRecyclerAdapter.OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });
        mRecyclerView.setAdapter(mAdapter);

        // The swipe layout is optional in the layout, so every use of it checks for null.
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setOnRefreshListener(this);
        }
        mErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clicks during loading are ignored; in the error or no-data look, a click reruns
                // the first page.
                if (mErrorLayout.getErrorType() != EmptyLayout.NETWORK_LOADING) {
                    onRefresh();
                }
            }
        });

        // A fragment added by a plain transaction gets no visibility hint; the hint's default
        // (visible) lets it load, while ViewPager pages wait until they are shown.
        if (getUserVisibleHint() && !isHidden()) {
            onVisible();
        }
        return view;
    }

    /**
     * 显示时从服务器加载第一页（不读缓存：列表可能已变，或已换了用户）
     */
    @Override
    protected void loadData() {
        startFirstPage(true);
    }

    /**
     * 下拉刷新：重新请求第一页
     */
    @Override
    public void onRefresh() {
        // A refresh can arrive before createView has built the adapter, and it is dropped then.
        if (mAdapter == null) {
            return;
        }
        startFirstPage(true);
    }

    private void startFirstPage(boolean refresh) {
        // While a request is in flight no second one starts, but the spinner that the pull gesture
        // turned on is switched off.
        if (mAdapter.getLoadState() == STATE_LOADING) {
            setRefreshing(false);
            return;
        }
        // Resetting to 0 makes the coming success replace the list rather than append to it.
        currentPage = 0;
        // The full-screen loading look appears only when there are no rows; otherwise the rows
        // stay visible during a refresh.
        if (mAdapter.getDataCount() == 0) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_LOADING);
        }
        mAdapter.setLoading(true);
        requestData(refresh);
    }

    private void loadMore() {
        int state = mAdapter.getLoadState();
        // After an error (state 3) load-more is still allowed. Because currentPage moves on only
        // for pages that arrived, reaching the end asks again for the page that failed.
        if (state == STATE_LOADING || state == STATE_NO_MORE) {
            return;
        }
        mAdapter.setLoading(true);
        requestData(false);
    }

    /**
     * 一页数据到达：第一页替换列表，之后的页追加；少于一页时不再加载更多。
     */
    public void onLoadSuccess(List<T> list) {
        if (mAdapter == null) {
            return;
        }
        // With the page size of 10, a page of 10 rows leaves the list idle for more, while a page
        // of 7 or 0 rows ends paging.
        mAdapter.setLoadState(list.size() < getPageSize() ? STATE_NO_MORE : STATE_IDLE);
        // Page 0 replaces the list and later pages are appended. currentPage then steps on, so
        // after the first page the next request asks for page 1.
        if (currentPage == 0) {
            mAdapter.setItems(list);
        } else {
            mAdapter.addItems(list);
        }
        currentPage++;
        setRefreshing(false);
        // The row count after the change decides the look: no rows shows the no-data text, and
        // otherwise the EmptyLayout is hidden.
        if (mAdapter.getDataCount() == 0) {
            mErrorLayout.setErrorType(EmptyLayout.NODATA);
        } else {
            mErrorLayout.setErrorType(EmptyLayout.HIDE_LAYOUT);
        }
    }

    /**
     * 加载失败：列表为空时显示出错视图（点击重试），否则保留已有数据。
     */
    public void onLoadFailed(String msg) {
        if (mAdapter == null) {
            return;
        }
        mAdapter.setLoadState(STATE_ERROR);
        mAdapter.notifyDataSetChanged();
        setRefreshing(false);
        // Rows already shown stay, and no error view appears; a null message keeps the default
        // error text.
        if (mAdapter.getDataCount() == 0) {
            mErrorLayout.setErrorType(EmptyLayout.NETWORK_ERROR);
            if (msg != null) {
                mErrorLayout.setErrorMessage(msg);
            }
        }
    }

    /**
     * handleList, addItems and setItems all go to onLoadSuccess, so whether rows are replaced or
     * appended depends only on currentPage, not on the name called.
     */
    public void handleList(List<T> list) {
        onLoadSuccess(list);
    }

    public void addItems(List<T> list) {
        onLoadSuccess(list);
    }

    public void setItems(List<T> list) {
        onLoadSuccess(list);
    }

    public void showError(String msg) {
        onLoadFailed(msg);
    }

    private void setRefreshing(boolean refreshing) {
        if (mSwipeRefreshLayout != null) {
            mSwipeRefreshLayout.setRefreshing(refreshing);
        }
    }

    public int getCurrentPage() {
        return currentPage;
    }

    public int getPageIndex() {
        return getCurrentPage();
    }

    public int getPage() {
        return getCurrentPage();
    }

    /**
     * requestData must ask for this many rows, because a shorter page is what ends paging.
     */
    public int getPageSize() {
        return 10;
    }

    /**
     * 布局需含 R.id.recycler_view (RecyclerView)、R.id.error_layout (EmptyLayout)，
     * 可含 R.id.swipe_refresh_layout (SwipeRefreshLayout)
     */
    protected int getLayoutId() {
        return R.layout.fragment_recycler_view;
    }

    /**
     * 在创建适配器之前调用，可设置 LayoutManager（须为 LinearLayoutManager 或其子类）与分割线
     */
    protected void initRecyclerView(RecyclerView recyclerView) {
    }

    protected abstract BaseLoadMoreAdapter<T> getRecyclerViewAdapter();

    /**
     * Each call must end in onLoadSuccess or onLoadFailed, the only places here that overwrite the
     * load state and stop the refresh spinner. refresh is true for first-page loads and false for
     * load-more.
     */
    protected abstract void requestData(boolean refresh);

    public abstract void onItemClick(View view, RecyclerView.ViewHolder viewHolder);

    public void onLongItemClick(View view, RecyclerView.ViewHolder viewHolder) {
    }

    @Override
    protected void setupTitle(String title) {
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (unbinder != null) {
            unbinder.unbind();
            unbinder = null;
        }
    }
}
