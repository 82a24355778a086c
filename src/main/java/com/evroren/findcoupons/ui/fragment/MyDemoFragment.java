/*
 * Presents a demo screen whose layout is inflated and bound once, then handed back on each later
 * onCreateView. After each view creation it sets the greeting text and makes a new RxPermissions
 * helper for the activity. Between onCreate and onDestroy it is registered on RxBus and logs every
 * string event tagged EVENT_USERINFO. Its disposables are cleared when the fragment is destroyed.
 */
package com.evroren.findcoupons.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.evroren.findcoupons.R;
import com.evroren.framework.util.Logger;

import io.reactivex.disposables.CompositeDisposable;

public class MyDemoFragment extends Fragment implements View.OnClickListener {

    /**
     * Log tag taken from the class's simple name.
     */
    final String tag = MyDemoFragment.class.getSimpleName();
    @BindView(R.id.tv_hello)
    TextView tvHello;

    /**
     * Cached across view recreations because onDestroyView does not clear it.
     */
    private View rootView;

    private com.tbruyelle.rxpermissions2.RxPermissions rxPermissions;

    private CompositeDisposable disposables = new CompositeDisposable();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registering in onCreate and unregistering in onDestroy ties the subscription to the
        // fragment's lifetime rather than to its view.
        RxBus.get().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Logger.log(tag, "onCreateView");
        // A reused root may still be attached to its old container, and a View can have only one
        // parent, so it is removed first to keep the host from throwing when it is added again.
        if (null != rootView) {
            ViewGroup parent = (ViewGroup) rootView.getParent();
            if (null != parent) {
                parent.removeView(rootView);
            }
        } else {
            rootView = inflater.inflate(R.layout.fragment_demo, container, false);
            // Binding runs only on first inflation, and a reused root keeps the bindings it
            // already has.
            ButterKnife.bind(this, rootView);
        }

        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Created each time the view is created, tied to the current activity.
        rxPermissions = new com.tbruyelle.rxpermissions2.RxPermissions(getActivity());
        tvHello.setText("hello world");
    }

    @Override
    @OnClick({

    })
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        // Unregistering first stops bus events from arriving while the fragment is being torn
        // down.
        RxBus.get().unregister(this);
        disposables.clear();
        super.onDestroy();
    }

    /**
     * Delivered on the main thread, and the string payload is received but not used.
     */
    @Subscribe(tags = {
            @Tag("EVENT_USERINFO")
    }, thread = EventThread.MAIN_THREAD)
    public void onReceiveRxBusCmd(String value) {
        Logger.log(tag, "LOGIN or EVENT_USERINFO");
    }
}
