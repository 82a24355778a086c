/*
 * A plain ScrollView subclass; VerticalSlide's scroll checks treat it like any other view that can
 * scroll vertically.
 */
package com.evroren.framework.widget.verticalslide;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/**
 * VerticalSlide 第一页里的 ScrollView：内容滚到底部后继续上拉由 VerticalSlide 接管。
 */
public class VerticalScrollView extends ScrollView {

    public VerticalScrollView(Context context) {
        super(context);
    }

    public VerticalScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
