/*
 * Adapts subclasses to BaseRecyclerAdapter by renaming two hooks: the layout map and the no-more
 * footer layout come from getLayoutMap and getFooterViewId and are passed on unchanged.
 */
package com.evroren.framework.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;

import java.util.Map;

/**
 * 分页列表适配器：数据行由 getLayoutMap() 的 viewType→布局 生成 BaseViewHolder，末尾一行是加载底部，
 * 没有更多数据时用 getFooterViewId() 的布局。
 */
public abstract class BaseLoadMoreAdapter<T> extends BaseRecyclerAdapter<T> {

    public BaseLoadMoreAdapter(Context context, RecyclerView recyclerView) {
        super(context, recyclerView);
    }

    /**
     * viewType → 布局 id，普通数据行的 viewType 为 101
     */
    public abstract Map<Integer, Integer> getLayoutMap();

    /**
     * “没有更多”底部的布局 id
     */
    public abstract int getFooterViewId();

    @Override
    public Map<Integer, Integer> buildLayoutIds() {
        // The subclass's map is returned as it is, without copying.
        return getLayoutMap();
    }

    @Override
    public int getNoMoreLayoutId() {
        return getFooterViewId();
    }
}
