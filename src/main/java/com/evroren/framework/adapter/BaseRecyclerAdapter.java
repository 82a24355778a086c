/*
 * Adapts a list of items to a RecyclerView and always adds one footer row after the data, which
 * shows a progress view or a no-more view depending on the load state. A scroll listener added in
 * the constructor calls the load-more listener when the user scrolls down to the footer while the
 * state is not loading. The caller is expected to set loading, add the new items, and then clear
 * loading. Subclasses supply the data layouts by view type, bind each data row in convert, and
 * give the no-more layout. Data rows get a BaseViewHolder, and the item click and long-click
 * listeners go on its root view.
 */
package com.evroren.framework.adapter;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.evroren.framework.R;
import com.evroren.framework.util.Logger;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Requirements: 1. Add load more listener to RecyclerView; 2. append datas to
 * adapter; ps. you must notify the load state via setLoadState().
 */
public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected static final String logTag = BaseRecyclerAdapter.class.getSimpleName();

    // define item type
    protected static final int TYPE_HEADER = 100;
    /**
     * TYPE_DATA is the default type for data rows and must be a key of the layout map so
     * createDataViewHolder can inflate it; the two progress types are returned only for the last
     * position.
     */
    protected static final int TYPE_DATA = 101;
    protected static final int TYPE_PROGRESS = 102;
    protected static final int TYPE_PROGRESS_NO_MORE = 103;

    // context
    protected Context context;
    // data
    protected List<T> items;

    /**
     * Maps view type to layout resource id, filled once from buildLayoutIds at the end of
     * construction.
     */
    private Map<Integer, Integer> layoutIdMap;

    private OnItemClickListener onItemClickListener;
    private OnItemLongClickListener onItemLongClickListener;
    private OnLoadMoreListener loadMoreListener;

    // status
    private LoadState loadState = new LoadState();

    private LinearLayout footerLayout;

    /**
     * String resources for the loading, no-more and empty texts, set to framework defaults in the
     * constructor; they are protected so subclasses can replace them.
     */
    protected int loadingResId;

    protected int loadingNoMoreResId;

    protected int errorNoDataResId;

    public BaseRecyclerAdapter(Context context, RecyclerView recyclerView) {
        this.context = context;
        this.items = new ArrayList<T>();
        this.loadingResId = R.string.loading;
        this.loadingNoMoreResId = R.string.loading_no_more;
        this.errorNoDataResId = R.string.error_view_no_data;
        // buildLayoutIds is called from this constructor, so a subclass override runs before the
        // subclass's own field initializers and constructor body.
        setupLoadMore(recyclerView);
        layoutIdMap = buildLayoutIds();
    }

    /**
     * 用于设置 到底时加载
     */
    private void setupLoadMore(RecyclerView recyclerView) {
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The cast requires a LinearLayoutManager or a subclass of it; any other layout
                // manager throws ClassCastException on the first scroll.
                LinearLayoutManager lm = (LinearLayoutManager) recyclerView.getLayoutManager();
                int totalItemCount = lm.getItemCount();
                int lastVisibleItem = lm.findLastVisibleItemPosition();
                // notify load more
                if (!isLoading() && dy > 0 && lastVisibleItem >= totalItemCount - 1) {
                    // Reached only on a downward scroll with the footer visible: with 20 items the
                    // count is 21, and this fires once the last visible position is 20. Because
                    // onScrolled repeats, the listener should set loading so isLoading blocks
                    // further calls until the load ends.
                    if (loadMoreListener != null) {
                        loadMoreListener.onLoadMore();
                    }
                }
            }
        });
    }

    /**
     * Copies the given elements into the adapter's own list in place of the old ones, so later
     * changes to the argument list do not reach the adapter.
     */
    public void setItems(List<T> items) {
        this.items.clear();
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    /**
     * 为列表添加数据
     */
    public void addItems(List<T> items) {
        // Appends and redraws every row through notifyDataSetChanged.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 如果是数据项
        if (viewType == TYPE_DATA) {
            return createDataViewHolder(parent, viewType);
            // 如果是进度条
        } else if (viewType == TYPE_PROGRESS) {
            View view = LayoutInflater.from(context).inflate(R.layout.progress_item, parent, false);
            return new ProgressHolder(view);
        } else if (viewType == TYPE_PROGRESS_NO_MORE) {
            // The no-more footer uses the subclass layout from getNoMoreLayoutId, not a fixed
            // progress layout.
            View view = LayoutInflater.from(context).inflate(getNoMoreLayoutId(), parent, false);
            return new ProgressHolder(view);
            // 默认
        } else {
            // Any other type, such as one returned by an overridden getDefaultItemViewType, is
            // also inflated from the layout map, so each such type needs an entry there.
            return createDataViewHolder(parent, viewType);
        }
    }

    /**
     * 默认生成数据ViewHolder
     */
    protected RecyclerView.ViewHolder createDataViewHolder(ViewGroup parent, int viewType) {
        // For an unmapped view type, get returns null, and unboxing that null to the int layout id
        // throws NullPointerException.
        View view = LayoutInflater.from(context).inflate(layoutIdMap.get(viewType), parent, false);
        return new BaseViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        // Footer rows are ProgressHolders and are skipped, so the position is a valid index into
        // items for every data row.
        if (holder instanceof BaseViewHolder) {
            this.convert(context, holder, this.items.get(position), position);
            // A handler is attached only if a listener exists at bind time; the handler then reads
            // the listener field at the moment of the click.
            if (onItemClickListener != null) {
                ((BaseViewHolder) holder).rootView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onItemClickListener.onItemClick(v, holder);
                    }
                });
            }
            if (onItemLongClickListener != null) {
                ((BaseViewHolder) holder).rootView.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        onItemLongClickListener.onItemLongClick(v, holder);
                        // Returning true consumes the long press, so no click follows it.
                        return true;
                    }
                });
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The last position is always the footer because getItemCount adds one row; any state
        // other than 2 shows the progress view.
        if (position == getItemCount() - 1) {
            // state 7: loading, state 2: no more data
            if (getLoadState() == 7) {
                Logger.log(logTag, "getItemViewType --- return TYPE_PROGRESS");
                return TYPE_PROGRESS;
            } else if (getLoadState() == 2) {
                Logger.log(logTag, "getItemViewType --- return TYPE_PROGRESS_NO_MORE");
                return TYPE_PROGRESS_NO_MORE;
            } else {
                Logger.log(logTag, "getItemViewType --- return default TYPE_PROGRESS");
                return TYPE_PROGRESS;
            }
        } else {
            return getDefaultItemViewType(position);
        }
    }

    @Override
    public int getItemCount() {
        // The extra row is the footer, so an empty list still shows one row.
        return items.size() + 1;
    }

    /**
     * Holder for both footer views; onBindViewHolder binds nothing into it.
     */
    public class ProgressHolder extends RecyclerView.ViewHolder {
        public ProgressHolder(View itemView) {
            super(itemView);
        }
    }

    public void setLoading(boolean loading) {
        if (loading) {
            setLoadState(7);
        } else {
            // Clearing loading resets the state to 1 only from state 7, so a no-more state 2 set
            // during the load is kept.
            if (getLoadState() == 7) {
                setLoadState(1);
            }
        }
    }

    /**
     * 当前是否在加载中
     */
    private boolean isLoading() {
        return getLoadState() == 7;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setOnItemLongClickListener(OnItemLongClickListener listener) {
        this.onItemLongClickListener = listener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener listener) {
        this.loadMoreListener = listener;
    }

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public static interface OnItemClickListener {
        public void onItemClick(View view, RecyclerView.ViewHolder holder);
    }

    public static interface OnItemLongClickListener {
        void onItemLongClick(View view, RecyclerView.ViewHolder holder);
    }

    public static interface OnLoadMoreListener {
        void onLoadMore();
    }

    /**
     * Called only for BaseViewHolder rows, with the item at that position.
     */
    public abstract void convert(Context context, RecyclerView.ViewHolder holder, T item, int position);

    /**
     * Must map every data view type to a layout resource id; it runs inside the base constructor.
     */
    public abstract Map<Integer, Integer> buildLayoutIds();

    /**
     * Layout inflated for the footer when the load state is 2.
     */
    public abstract int getNoMoreLayoutId();

    /**
     * Override to return other data types, each of which needs an entry in buildLayoutIds; the
     * last position never reaches this method.
     */
    protected int getDefaultItemViewType(int position) {
        return TYPE_DATA;
    }

    /**
     * Read only by getCountWithFooter; getItemCount adds the footer whatever this returns.
     */
    protected boolean hasFooter() {
        return true;
    }

    public List<T> getItems() {
        // Recreates the list if a subclass set it to null; the returned list is the adapter's own,
        // so changes made through it show only after a notify call.
        if (items == null) {
            items = new ArrayList<T>();
        }
        return items;
    }

    public T getItem(int position) {
        return items == null ? null : items.get(position);
    }

    public T removeItem(int position) {
        // Removes the item without notifying the RecyclerView, so the caller must notify it.
        return items == null ? null : items.remove(position);
    }

    public int getDisplayCount() {
        // Row count by load state: states 0, 1, 2 and 5 add the footer, state 3 gives a single
        // row, and state 4 or any other state gives the data count. With 10 items and state 2 this
        // returns 11.
        int count = getDataCount();
        int state = getLoadState();
        switch (state) {
            case 0:
            case 1:
            case 2:
            case 5:
                count = getCountWithFooter();
                break;
            case 3:
                count = 1;
                break;
            case 4:
                count = getDataCount();
                break;
        }
        return count;
    }

    public int getDataCount() {
        return items.size();
    }

    public int getLoadState() {
        return loadState.getState();
    }

    /**
     * Does not notify the adapter, so the footer's view type changes only when the RecyclerView
     * next asks for it, for example after a notify call.
     */
    public void setLoadState(int state) {
        loadState.setState(state);
    }

    public void appendItems(List<T> items) {

        // A null or empty list adds nothing, but the adapter is still notified, so the footer is
        // redrawn for a changed load state.
        if (this.items != null && items != null) {
            if (items.isEmpty()) {
            } else {
                this.items.addAll(items);
            }
        }
        notifyDataSetChanged();
    }

    public int getCountWithFooter() {
        return hasFooter() ? getDataCount() + 1 : getDataCount();
    }
}
