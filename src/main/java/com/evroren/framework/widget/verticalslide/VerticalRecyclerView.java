/*
 * A RecyclerView that adds goTop, which jumps to the first item without animation; handing the
 * pull over to VerticalSlide is done by VerticalSlide's own checks.
 */
package com.evroren.framework.widget.verticalslide;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * VerticalSlide 第二页里的 RecyclerView：在顶部时继续下拉由 VerticalSlide 接管，回到第一页。
 */
public class VerticalRecyclerView extends RecyclerView {

    public VerticalRecyclerView(Context context) {
        super(context);
    }

    public VerticalRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 回到列表顶部
     */
    public void goTop() {
        scrollToPosition(0);
    }
}
