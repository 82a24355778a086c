// Stand-in for the zhy flowlayout library (com.zhy.view.flowlayout): not served by any registry
// reachable here. TagFlowLayout shows a TagAdapter's views in rows, reports taps through
// OnTagClickListener and reports the set of selected tags through OnSelectListener.
package com.zhy.view.flowlayout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import java.util.Set;
import java.util.TreeSet;

public class TagFlowLayout extends FlowLayout {

    public interface OnTagClickListener {
        boolean onTagClick(View view, int position, FlowLayout parent);
    }

    public interface OnSelectListener {
        void onSelected(Set<Integer> selectPosSet);
    }

    private TagAdapter<?> tagAdapter;
    private OnTagClickListener onTagClickListener;
    private OnSelectListener onSelectListener;
    private final Set<Integer> selected = new TreeSet<>();

    public TagFlowLayout(Context context) {
        super(context);
    }

    public TagFlowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TagFlowLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public TagAdapter<?> getAdapter() {
        return tagAdapter;
    }

    /** Replaces every tag view with the adapter's views and clears the selection. */
    public void setAdapter(TagAdapter<?> adapter) {
        tagAdapter = adapter;
        selected.clear();
        removeAllViews();
        if (adapter != null) {
            addTagViews(adapter);
        }
    }

    private <T> void addTagViews(TagAdapter<T> adapter) {
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            final View tagView = adapter.getView(this, i, adapter.getItem(i));
            tagView.setClickable(true);
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    onTagTapped(tagView, position);
                }
            });
            addView(tagView);
        }
    }

    public void setOnTagClickListener(OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    public void setOnSelectListener(OnSelectListener listener) {
        onSelectListener = listener;
    }

    /**
     * The library's TagFlowLayout honours a max_select limit, where a single-choice layout moves
     * the selection and a full layout ignores the tap. This stub has no such limit and toggles
     * every tag on each tap.
     */
    private void onTagTapped(View tagView, int position) {
        if (selected.contains(position)) {
            selected.remove(position);
            tagView.setSelected(false);
        } else {
            selected.add(position);
            tagView.setSelected(true);
        }
        if (onSelectListener != null) {
            onSelectListener.onSelected(new TreeSet<>(selected));
        }
        if (onTagClickListener != null) {
            onTagClickListener.onTagClick(tagView, position, this);
        }
    }
}
