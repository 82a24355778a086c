/*
 * Shows the WeChat Pay result. onCreate binds the views, registers on RxBus and passes the
 * launching intent to the WeChat SDK, which calls onResp. onResp posts a WXPAY_RESULT string, and
 * onReceiveRxBusCmd handles it on the main thread by showing the success or failure panel. The
 * complete button then opens MainActivity on a given tab after a success, and otherwise closes the
 * screen.
 */
package com.evroren.findcoupons.wxapi;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.hwangjr.rxbus.RxBus;
import com.hwangjr.rxbus.annotation.Subscribe;
import com.hwangjr.rxbus.annotation.Tag;
import com.hwangjr.rxbus.thread.EventThread;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.evroren.findcoupons.MainActivity;
import com.evroren.findcoupons.R;
import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.framework.EmptyLayout;
import com.evroren.framework.util.CommonUtils;
import com.evroren.framework.util.Logger;

public class WXPayEntryActivity extends AppCompatActivity implements View.OnClickListener, IWXAPIEventHandler {

    private static final String TAG = WXPayEntryActivity.class.getSimpleName();

    // weixin pay related
    private IWXAPI wxApi;

    /**
     * These fields are filled by ButterKnife.bind in onCreate; the visibility of viewResultOK
     * decides what the complete button does.
     */
    @BindView(R.id.view_wxpay_result_ok)
    RelativeLayout viewResultOK;

    @BindView(R.id.view_wxpay_result_fail)
    RelativeLayout viewResultFail;

    @BindView(R.id.view_result)
    LinearLayout viewResult;

    @BindView(R.id.btn_wxpay_complete)
    Button btnComplete;

    @BindView(R.id.error_layout)
    EmptyLayout stateLayout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pay_result);
        CommonUtils.Companion.setToolBar(this, R.id.toolbar, R.id.toolbar_title, "支付结果");
        // Must come before initWxApi, because the result event sets these views' visibility.
        ButterKnife.bind(this);
        initWxApi();
    }

    public void initWxApi() {
        // Registered before handleIntent so that the event posted from onResp reaches this
        // subscriber; onDestroy unregisters it.
        RxBus.get().register(this);
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        wxApi.handleIntent(getIntent(), this);
    }

    @Override
    protected void onDestroy() {
        RxBus.get().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Updates the stored intent so getIntent returns the newest result when the activity is
        // reused.
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {

    }

    // 支付完成后的回调
    @Override
    public void onResp(BaseResp resp) {

        Log.d(TAG, "onPayFinish, errCode = " + resp.errCode);
        // Only pay responses are handled; responses of other types are ignored.
        if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {

            // Every code other than ERR_OK, including a user cancel, counts as a failure.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK) {
                RxBus.get().post("WXPAY_RESULT", "weixinpayResultOK");
            } else {
                RxBus.get().post("WXPAY_RESULT", "weixinpayResultFail");
            }

        }
    }

    @OnClick(R.id.btn_wxpay_complete)
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_wxpay_complete) {
            Logger.log(TAG, "btn_wxpay_complete");
            // A visible success panel means the payment went through: MainActivity opens with
            // CLEAR_TOP so the activities above it close, and SWITCH_TAB with 2 is posted on the
            // bus. Without success, including when no result has arrived, the screen just closes.
            if (viewResultOK.getVisibility() == View.VISIBLE) {
                Intent intent = new Intent(WXPayEntryActivity.this, MainActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                RxBus.get().post("SWITCH_TAB", 2);
            } else
                finish();
        }

    }

    @Subscribe(
            tags = {@Tag(value = "WXPAY_RESULT")},
            thread = EventThread.MAIN_THREAD)
    public void onReceiveRxBusCmd(String busCmd) {
        // Both branches show the result area and hide stateLayout; on success it also calls
        // getUserInfoFromServer. Any other string is ignored.
        if (busCmd.equals("weixinpayResultOK")) {
            Logger.log(TAG, "weixin pay result -- OK");
            this.viewResult.setVisibility(View.VISIBLE);
            this.stateLayout.setVisibility(View.GONE);
            this.viewResultOK.setVisibility(View.VISIBLE);
            UserManager.Companion.getInstance().getUserInfoFromServer();
        } else if (busCmd.equals("weixinpayResultFail")) {
            Logger.log(TAG, "weixin pay result -- Fail");
            this.viewResult.setVisibility(View.VISIBLE);
            this.stateLayout.setVisibility(View.GONE);
            this.viewResultFail.setVisibility(View.VISIBLE);
        }

    }

}
