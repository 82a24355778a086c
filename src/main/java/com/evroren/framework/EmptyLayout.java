/*
 * A vertical, centred view built in code, with a spinner above a message, switched among loading,
 * error, no-data and hidden by setErrorType. The chosen type is stored so callers can ask which
 * look is current. Error and no-data make the view clickable, so a click listener set by its owner
 * can retry.
 */
package com.evroren.framework;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 加载中 / 出错 / 无数据 的状态视图。
 * errorType: 1 网络错误, 2 加载中, 3 无数据（显示提示文字）, 4 隐藏。
 */
public class EmptyLayout extends LinearLayout {

    public static final int NETWORK_ERROR = 1;
    public static final int NETWORK_LOADING = 2;
    public static final int NODATA = 3;
    public static final int HIDE_LAYOUT = 4;

    private ProgressBar progressBar;
    private TextView tvMessage;
    /**
     * Starts as NETWORK_LOADING to match the spinner and loading text the constructor shows.
     */
    private int errorType = NETWORK_LOADING;

    public EmptyLayout(Context context) {
        this(context, null);
    }

    public EmptyLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        progressBar = new ProgressBar(context);
        addView(progressBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        tvMessage = new TextView(context);
        tvMessage.setGravity(Gravity.CENTER);
        tvMessage.setTextSize(15);
        tvMessage.setTextColor(0xff888888);
        // Sixteen density-independent pixels; at density 2.0 this is 32 pixels on each side.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        tvMessage.setPadding(padding, padding, padding, padding);
        addView(tvMessage, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
        // Starts in the loading look; its own visibility is left as the layout gives it.
        tvMessage.setText(R.string.loading);
    }

    public int getErrorType() {
        return errorType;
    }

    public void setErrorType(int type) {
        errorType = type;
        // Each visible case sets the view, the spinner and the text together, because HIDE_LAYOUT
        // changes only the outer view and leaves the children as they were. A type outside 1 to 4
        // is stored but changes nothing on screen.
        switch (type) {
            case NETWORK_ERROR:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(R.string.error_view_load_error_click_to_refresh);
                setClickable(true);
                break;
            case NETWORK_LOADING:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.VISIBLE);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(R.string.loading);
                setClickable(false);
                break;
            case NODATA:
                setVisibility(View.VISIBLE);
                progressBar.setVisibility(View.GONE);
                tvMessage.setVisibility(View.VISIBLE);
                tvMessage.setText(R.string.error_view_no_data);
                setClickable(true);
                break;
            case HIDE_LAYOUT:
                setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 设置出错 / 无数据时显示的文字，在 setErrorType 之后调用
     */
    public void setErrorMessage(String msg) {
        // setErrorType replaces the text with a string resource, so a message set before it is
        // lost.
        tvMessage.setText(msg);
    }
}
