/*
 * Drives the VIP purchase flow end to end against the local BackendStub. Each test logs in with
 * its own mobile number through openVip, which goes from MainActivity's third tab to the
 * open-member screen and waits until a price shows. The plan test clicks rows and reads the pay
 * bar's price through price(). The payment tests either capture the WeChat PayReq intent and
 * answer it with a PayResp, or set the next Alipay PayTask result in advance. Success is only
 * shown once the server sees the trade as paid, so markPaid always runs before the payment reply
 * reaches the app.
 */
package com.evroren.findcoupons;

import android.app.Activity;
import android.support.v4.app.FragmentActivity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.evroren.findcoupons.business.manager.UserManager;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.testing.Login;
import com.evroren.findcoupons.testing.Wechat;
import com.evroren.findcoupons.ui.activity.PayResultActivity;
import com.evroren.findcoupons.ui.fragment.MemberGoodListFragment;
import com.evroren.findcoupons.ui.fragment.VIPFragment;
import com.evroren.findcoupons.wxapi.WXPayEntryActivity;
import com.evroren.framework.ui.activity.BackWithFragmentActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** VIP plans and payment (WeChat, Alipay) with the pay result screens. */
public class VipPaymentTest extends AppTest {
    @Test
    public void plansShowFirstPriceAndChoosingAnotherShowsItsPrice() throws Exception {
        Activity vip = openVip("13900000002");
        RecyclerView plans = vip.findViewById(R.id.recycler_view);
        // Waiting for the holder at adapter position 2 means all three rows exist before any is
        // clicked or counted.
        waitFor(() -> plans.findViewHolderForAdapterPosition(2) != null);
        assertEquals(3, rows(plans));
        assertEquals("￥9.90", price(vip));
        assertTrue(screenText(vip).startsWith("开通推广员\n"));

        plans.findViewHolderForAdapterPosition(1).itemView.performClick();
        // The price bar is updated through the main looper, so it is polled with waitFor rather
        // than asserted right after the click.
        waitFor(() -> "￥26.90".equals(price(vip)));
        assertTrue(plans.findViewHolderForAdapterPosition(1).itemView.isSelected());

        // Its view made again, as on a return from the back stack, keeps the plan list and choice.
        recreateView(fragment((FragmentActivity) vip, VIPFragment.class));
        assertEquals("￥26.90", price(vip));

        // The last plan chosen, then taken off sale: the reloaded, shorter list takes a new choice.
        plans.findViewHolderForAdapterPosition(2).itemView.performClick();
        // removePlan returns whether plan M3 was there to remove. After the reload the earlier
        // choice at index 2 has no row in the two-row list.
        assertTrue(server.removePlan("M3"));
        // rows() reads the adapter's data count, so the wait below ends as soon as the reloaded
        // data arrives, before any layout.
        fragment((FragmentActivity) vip, MemberGoodListFragment.class).onRefresh();
        waitFor(() -> rows(plans) == 2);
        plans.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitFor(() -> "￥9.90".equals(price(vip)));
    }

    @Test
    public void wechatPaymentSendsPayReqAndSuccessReplyShowsOk() throws Exception {
        // Runs before the pay click, which the test then expects to start an activity whose action
        // is Wechat.PAY_UI.
        Wechat.install();
        Activity vip = openVip("13900000121");
        vip.findViewById(R.id.tv_pay_now).performClick();
        // The one-element array lets the lambda inside waitFor keep the intent it found, since a
        // lambda cannot assign a local variable.
        Intent[] sent = new Intent[1];
        waitFor(() -> (sent[0] = started(Wechat.PAY_UI)) != null);
        PayReq req = new PayReq();
        // fromBundle rebuilds the request from the intent's extras so its fields can be checked
        // one by one.
        req.fromBundle(sent[0].getExtras());
        assertEquals("wx_stub_appid", req.appId);
        assertEquals("1900000109", req.partnerId);
        assertEquals("Sign=WXPay", req.packageValue);
        // The prepayId is the trade id with a leading "wx". The substring(2) below strips those
        // two letters, so "wx123" is marked paid as "123".
        assertTrue(req.prepayId.startsWith("wx") && req.sign.length() == 32);

        // WeChat's side pays: the trade (and the member order behind it) exist unpaid at the stand-in.
        assertTrue(server.markPaid(req.prepayId.substring(2)));

        // The reply carries the same prepayId, so it names the trade that was just marked paid.
        PayResp resp = new PayResp();
        resp.errCode = BaseResp.ErrCode.ERR_OK;
        resp.prepayId = req.prepayId;
        WXPayEntryActivity result = Robolectric.buildActivity(WXPayEntryActivity.class,
                Wechat.reply(resp, WXPayEntryActivity.class)).setup().get();
        // Waits for both the ok view and the logged-in user's member type becoming 1, because both
        // arrive through the looper.
        waitFor(() -> result.findViewById(R.id.view_wxpay_result_ok).isShown()
                && UserManager.instance.getUserInfo().getMember_type() == 1);
        assertFalse(result.findViewById(R.id.view_wxpay_result_fail).isShown());

        result.findViewById(R.id.btn_wxpay_complete).performClick();
        // started(Class) fails the test unless the complete button started MainActivity.
        started(MainActivity.class);
    }

    @Test
    public void alipayThroughStandInAnswersFailure() throws Exception {
        Activity vip = openVip("13900000122");
        vip.findViewById(R.id.rb_alipay).performClick();
        vip.findViewById(R.id.tv_pay_now).performClick();
        // No result is set through PayTask.setNextResultForTest here. The pay click must therefore
        // end in the failure toast and start no PayResultActivity.
        waitFor(() -> "支付失败".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(PayResultActivity.class.getName()));
    }

    @Test
    public void alipayPaidAnswerIsCheckedAtServerAndShowsOk() throws Exception {
        Activity vip = openVip("13900000123");
        vip.findViewById(R.id.rb_alipay).performClick();
        Map<String, String> paid = new HashMap<>();
        paid.put("resultStatus", "9000");
        paid.put("memo", "");
        paid.put("result", "{}");
        // While the user pays, Alipay's gateway tells the backend that the order's trade is paid.
        PayTask.setNextResultForTest(paid, orderInfo -> {
            // The string is URL-decoded first. For example, a decoded "out_trade_no":"T42" gives
            // T42 as group 1.
            Matcher m = Pattern.compile("\"out_trade_no\":\"([^\"]+)\"")
                    .matcher(URLDecoder.decode(orderInfo, StandardCharsets.UTF_8));
            assertTrue(m.find() && server.markPaid(m.group(1)));
        });
        vip.findViewById(R.id.tv_pay_now).performClick();
        Intent[] shown = new Intent[1];
        waitFor(() -> (shown[0] = started(PayResultActivity.class.getName())) != null);
        // The result activity is then built from this same intent, so its views reflect the
        // pay_result extra.
        assertEquals("SUCCESS", shown[0].getStringExtra("pay_result"));

        PayResultActivity result = Robolectric.buildActivity(PayResultActivity.class, shown[0]).setup().get();
        assertTrue(result.findViewById(R.id.view_wxpay_result_ok).isShown());
        assertFalse(result.findViewById(R.id.view_wxpay_result_fail).isShown());
    }

    /** Logs in (not a member yet), opens 赚钱 and its open-member button, as a user would. */
    private Activity openVip(String mobile) throws Exception {
        Login.as(server, mobile);
        MainActivity main = mainOnTab(2);
        View open = main.findViewById(R.id.btn_open_member);
        waitFor(open::isShown);
        open.performClick();
        // follow builds the screen from the intent the button started, and fails if no such intent
        // was started.
        Activity vip = follow(BackWithFragmentActivity.class);
        // A non-empty price means the plan list has loaded and a plan is chosen.
        waitFor(() -> price(vip).length() > 0);
        return vip;
    }

    /** The price beside 立即支付 (the plan rows have their own tv_price). */
    private static String price(Activity vip) {
        // Searching only under the pay button's parent finds the bar's tv_price rather than the
        // first plan row's.
        View bar = (View) vip.findViewById(R.id.tv_pay_now).getParent();
        return ((TextView) bar.findViewById(R.id.tv_price)).getText().toString();
    }
}
