/*
 * Shows a payment outcome passed in the launching Intent and lets the user leave the screen.
 * onCreate sets the layout and toolbar, binds the views, then calls showPayResult, which reads the
 * "pay_result" extra and reveals either the success panel or the failure panel. The completion
 * button handler later checks which panel is visible. So the panel chosen in showPayResult decides
 * whether the user goes back to MainActivity or just closes this screen.
 */
package com.evroren.findcoupons.ui.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.evroren.findcoupons.MainActivity;
import com.evroren.findcoupons.R;
import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.framework.EmptyLayout;
import com.evroren.framework.util.CommonUtils;
import com.evroren.framework.util.Logger;

/**
 * 显示微信支付结果的页面
 */
public class PayResultActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String TAG = "PayResultActivity";

    @BindView(R.id.view_wxpay_result_ok)
    RelativeLayout viewResultOK;
    @BindView(R.id.view_wxpay_result_fail)
    RelativeLayout viewResultFail;
    @BindView(R.id.btn_wxpay_complete)
    Button btnComplete;
    @BindView(R.id.view_result)
    LinearLayout viewResult;
    @BindView(R.id.error_layout)
    EmptyLayout stateLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        CommonUtils.Companion.setToolBar(this, R.id.toolbar,R.id.toolbar_title,"支付结果");
        // Binding must come after setContentView, because the fields are looked up in the inflated
        // layout, and before showPayResult, which uses them.
        ButterKnife.bind(this);
        showPayResult();
    }

    // 根据支付结果显示成功或失败界面
    private void showPayResult() {
        // With no extras at all, or (below) no "pay_result" string, neither branch runs and no
        // panel visibility is changed.
        if (getIntent().getExtras() == null) {
            return;
        }
        String payResult = getIntent().getExtras().getString("pay_result");
        if (payResult != null) {
            // Only the exact, case-sensitive "SUCCESS" counts as success; any other non-null
            // value, such as "success" or "FAIL", shows the failure panel.
            if (payResult.equals("SUCCESS")) {
                Logger.log(TAG, "pay result -- OK");
                viewResult.setVisibility(View.VISIBLE);
                stateLayout.setVisibility(View.GONE);
                viewResultOK.setVisibility(View.VISIBLE);
                // The UserManager singleton's getUserInfoFromServer is called only on the success
                // path.
                UserManager.Companion.getInstance().getUserInfoFromServer();
            } else {
                Logger.log(TAG, "pay result -- Fail");
                viewResult.setVisibility(View.VISIBLE);
                stateLayout.setVisibility(View.GONE);
                viewResultFail.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    @OnClick({R.id.btn_wxpay_complete})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_wxpay_complete:
                Logger.log(TAG, "btn_wxpay_complete");
                // Relies on showPayResult having made the success panel visible; after a failure,
                // or when no result was given, the button just finishes this activity.
                if (viewResultOK.getVisibility() == View.VISIBLE) {
                    Intent intent = new Intent(this, MainActivity.class);
                    // CLEAR_TOP with NEW_TASK closes every activity above an existing MainActivity
                    // in the task, including this one.
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(intent);
                    // Posts the integer 2 under the "SWITCH_TAB" tag after the start request, for
                    // any RxBus subscriber registered for that tag.
                    RxBus.get().post("SWITCH_TAB", 2);
                } else {
                    finish();
                }
                break;
        }
    }
}
