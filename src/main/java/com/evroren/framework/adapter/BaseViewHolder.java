/*
 * Wraps one row view and offers setters that look up a child view by id, change one property and
 * return the holder so calls can be chained. Every lookup goes through findView, which caches each
 * child it finds under its id, so repeated binds of the same holder skip findViewById.
 * BaseRecyclerAdapter in this package reads rootView directly to attach row click handlers.
 */
package com.evroren.framework.adapter;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.util.SparseArray;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.Checkable;
import android.widget.ImageView;
import android.widget.TextView;

import com.evroren.framework.util.Logger;

/**
 * 支持动态的给View设置属性
 */
public class BaseViewHolder extends RecyclerView.ViewHolder {

    private static final String logTag = BaseViewHolder.class.getSimpleName();
    /**
     * Cache of children by id for this holder's row; entries stay valid because a holder keeps the
     * same item view for its whole life.
     */
    SparseArray<View> viewCache;

    /**
     * The same view as itemView; it is package-private so BaseRecyclerAdapter can set click
     * listeners on it.
     */
    View rootView;

    public BaseViewHolder(View itemView) {
        super(itemView);
        Logger.log(logTag, "BaseViewHolder create");
        this.rootView = itemView;
        this.viewCache = new SparseArray<View>();
    }

    /**
     * 查看View
     */
    public <T extends View> T findView(int viewId) {
        // A null result is cached too, but SparseArray.get cannot tell it from a missing key, so
        // an id absent from the row is searched again on each call and null is returned.
        View view = viewCache.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            viewCache.put(viewId, view);
        }
        // Unchecked cast: the caller's assignment chooses the type, and a wrong type throws
        // ClassCastException at the caller, not here.
        return (T) view;
    }

    /**
     * 设置string文本
     */
    public BaseViewHolder setText(int viewId, int resId) {
        // This int overload treats the number as a string resource id, so to show a number as
        // text, pass it as a String.
        TextView view = findView(viewId);
        view.setText(resId);
        return this;
    }

    /**
     * 设置字符串文本
     */
    public BaseViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

    /**
     * The spans in the builder carry their styling into the TextView.
     */
    public BaseViewHolder setText(int viewId, SpannableStringBuilder builder) {
        TextView view = findView(viewId);
        view.setText(builder);
        return this;
    }

    /**
     * 设置图片资源
     */
    public BaseViewHolder setImageResource(int viewId, int imageResId) {
        ImageView view = findView(viewId);
        view.setImageResource(imageResId);
        return this;
    }

    /**
     * 设置图片资源
     */
    public BaseViewHolder setImageBitmap(int viewId, Bitmap bitmap) {
        ImageView view = findView(viewId);
        view.setImageBitmap(bitmap);
        return this;
    }

    /**
     * 设置图片资源
     */
    public BaseViewHolder setImageDrawable(int viewId, Drawable drawable) {
        ImageView view = findView(viewId);
        view.setImageDrawable(drawable);
        return this;
    }

    /**
     * 设置背景色
     */
    public BaseViewHolder setBackgroundColor(int viewId, int color) {
        View view = findView(viewId);
        view.setBackgroundColor(color);
        return this;
    }

    /**
     * 设置背景资源
     */
    public BaseViewHolder setBackgroundResource(int viewId, int backgroundRes) {
        View view = findView(viewId);
        view.setBackgroundResource(backgroundRes);
        return this;
    }

    /**
     * 设置文本色
     */
    public BaseViewHolder setTextColor(int viewId, int textColor) {
        TextView view = findView(viewId);
        view.setTextColor(textColor);
        return this;
    }

    /**
     * 设置透明度
     */
    @SuppressLint("NewApi")
    public BaseViewHolder setAlpha(int viewId, float value) {
        // View.setAlpha exists only from Honeycomb on, so older platforms apply the alpha through
        // an animation instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            findView(viewId).setAlpha(value);
        } else {
            AlphaAnimation alpha = new AlphaAnimation(value, value);
            alpha.setDuration(0); // Make animation instant
            alpha.setFillAfter(true); // Tell it to persist after the animation ends
            View v = findView(viewId);
            v.startAnimation(alpha);
        }
        return this;
    }

    /**
     * 设置是否可见
     */
    public BaseViewHolder setVisible(int viewId, boolean visible) {
        View view = findView(viewId);
        // Uses GONE rather than INVISIBLE, so a hidden view also gives up its space in the layout.
        view.setVisibility(visible ? View.VISIBLE : View.GONE);
        return this;
    }

    /**
     * 设置标签
     */
    public BaseViewHolder setTag(int viewId, Object tag) {
        View view = findView(viewId);
        view.setTag(tag);
        return this;
    }

    /**
     * 设置标签
     */
    public BaseViewHolder setTag(int viewId, int key, Object tag) {
        View view = findView(viewId);
        // View.setTag with a key requires the key to be an application resource id; any other key
        // throws IllegalArgumentException.
        view.setTag(key, tag);
        return this;
    }

    /**
     * 设置选中状态
     */
    public BaseViewHolder setChecked(int viewId, boolean checked) {
        // The view must implement Checkable, as a CheckBox does, or the cast throws
        // ClassCastException.
        Checkable view = (Checkable) findView(viewId);
        view.setChecked(checked);
        return this;
    }

    // ------------ LISTENER
    // ---------------------------------------------------------------------------------------------------------------

    /**
     * 设置点击监听
     */
    public BaseViewHolder setOnClickListener(int viewId, View.OnClickListener listener) {
        View view = findView(viewId);
        // Replaces any listener already on the view, so rebinding a recycled row overwrites the
        // handler of the previous row.
        view.setOnClickListener(listener);
        return this;
    }

    /**
     * 设置触摸监听
     */
    public BaseViewHolder setOnTouchListener(int viewId, View.OnTouchListener listener) {
        View view = findView(viewId);
        view.setOnTouchListener(listener);
        return this;
    }

    /**
     * 设置长按监听
     */
    public BaseViewHolder setOnLongClickListener(int viewId, View.OnLongClickListener listener) {
        View view = findView(viewId);
        view.setOnLongClickListener(listener);
        return this;
    }

}
