/*
 * Robolectric tests that drive the goods detail screen against the test server. Each test opens
 * the first home-grid good or a searched one. It then checks the shown values, the favourite round
 * trip confirmed through the repository, the links the price and coupon views start, and the
 * member share card whose QR code is read from the saved image. Storage is granted before every
 * test, and the HTTPS trust change made by the share test is undone in a finally block so later
 * tests get the platform default again.
 */
package com.evroren.findcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import cn.bingoogolapple.bgabanner.BGABanner;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.evroren.findcoupons.application.AppContext;
import com.evroren.findcoupons.bean.FavoriteResult;
import com.evroren.findcoupons.bean.GoodItem;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.testing.LegacyMediaStore;
import com.evroren.findcoupons.testing.Login;
import com.evroren.findcoupons.testing.Wechat;
import com.evroren.findcoupons.ui.activity.GoodDetailActivity;
import com.evroren.findcoupons.ui.activity.LoginRegisterActivity;
import com.evroren.findcoupons.ui.fragment.GoodDetailFragment.GoodDetailRecyclerFragment;
import com.evroren.framework.ui.activity.BackWithFragmentActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.text.SimpleDateFormat;
import java.util.Date;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/** Issue 9: goods detail, favourites, the Taobao hand-off and the members' share card. */
public class GoodDetailTest extends AppTest {

    /**
     * Title of the first good the server lists; the home grid, the detail screen, the favourites
     * list and the share intent are all checked against it.
     */
    private static final String TITLE = "便携连衣裙 女装精选款 第1号";

    @Before
    public void storageGranted() {
        grantStorage();
    }

    /** Opens the first good of the home grid, its Intent sent through a Parcel as between processes. */
    private GoodDetailActivity openFirstGood() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView grid = main.findViewById(R.id.recycler_view);
        // Both conditions are needed: the adapter can have rows before the RecyclerView has bound
        // a holder for position 0, and clicking a null holder would throw.
        waitFor(() -> rows(grid) > 0
                && grid.findViewHolderForAdapterPosition(0) != null);
        grid.findViewHolderForAdapterPosition(0).itemView.performClick();
        // Writing the started Intent into a Parcel and reading it back sends GoodItem through its
        // Parcelable code, which handing over the Intent object directly would skip.
        Parcel parcel = Parcel.obtain();
        Shadows.shadowOf(main).getNextStartedActivity().writeToParcel(parcel, 0);
        // Reading must start from the beginning of the parcel; without rewinding, createFromParcel
        // would read past the written data.
        parcel.setDataPosition(0);
        Intent intent = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // The unmarshalled extras need a class loader that knows GoodItem, or getParcelableExtra
        // on the detail screen could not rebuild it.
        intent.setExtrasClassLoader(GoodItem.class.getClassLoader());
        return Robolectric.buildActivity(GoodDetailActivity.class, intent).setup().visible().get();
    }

    @Test
    public void detailShowsTheGoodsValuesAndPictures() throws Exception {
        GoodDetailActivity detail = openFirstGood();
        GoodItem good = detail.getIntent().getParcelableExtra("gooditem");
        assertEquals(TITLE, good.getTitle());
        assertEquals(3, good.getExtra().getSmall_images().size());

        RecyclerView pictures = detail.findViewById(R.id.recyclerView);
        waitFor(() -> pictures.getAdapter() != null && pictures.getAdapter().getItemCount() == 3);
        assertEquals(4, ((BGABanner) detail.findViewById(R.id.good_detail_banner)).getItemCount());
        // Begin and end times are held in seconds, hence the multiplication by 1000 to
        // milliseconds before formatting them in the day pattern the screen shows.
        SimpleDateFormat day = new SimpleDateFormat("yyyy.MM.dd");
        String screen = screenText(detail);
        for (String shown : new String[]{TITLE, "10", "淘宝价￥109.70", "券后价￥99.70", "1592",
                day.format(new Date(good.getPromotion_begin_time() * 1000)),
                day.format(new Date(good.getPromotion_end_time() * 1000)),
                "不领券", "￥109.70", "￥99.70", "图文详情"}) {
            // The failure message carries the whole screen text, so a missing value can be
            // compared with what was actually shown.
            assertTrue(shown + " in\n" + screen, screen.contains(shown));
        }

        // Still logged out here, so tapping the favourite view leads to the login screen instead
        // of collecting.
        click(detail, R.id.view_favorite);
        started(LoginRegisterActivity.class);
    }

    /**
     * Asks the repository directly rather than reading the UI, so the assertion reflects what the
     * server holds for this good's platform and id.
     */
    private static boolean collectedAtServer(GoodItem good) throws Exception {
        return ((FavoriteResult) await(AppContext.Companion.getRepository()
                .isGoodFavorite(good.getSource_platform(), good.getSource_good_id()))).getCollected();
    }

    @Test
    public void favouriteCollectsListsAndDeletes() throws Exception {
        // Opened once while logged out, the list shows the server's 请先登录.
        MainActivity main = mainOnTab(4);
        click(main, R.id.tv_my_favorite);
        follow(BackWithFragmentActivity.class);
        // The toast follows the server's answer, so the test waits for its text instead of reading
        // it at once.
        waitFor(() -> "请先登录".equals(ShadowToast.getTextOfLatestToast()));

        // Logging in before opening the detail means the favourite tap below collects instead of
        // going to login.
        Login.asSeedUser(server);
        GoodDetailActivity detail = openFirstGood();
        GoodItem good = detail.getIntent().getParcelableExtra("gooditem");
        click(detail, R.id.view_favorite);
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(collectedAtServer(good));

        // 我的 → 我的收藏 lists the good.
        click(main, R.id.tv_my_favorite);
        BackWithFragmentActivity favourites = follow(BackWithFragmentActivity.class);
        RecyclerView list = favourites.findViewById(R.id.recycler_view);
        waitFor(() -> rows(list) == 1
                && list.findViewHolderForAdapterPosition(0) != null);
        assertTrue(screenText(favourites).contains(TITLE));

        // A tap opens its detail: isCollected sets the icon, so a tap there cancels, the next collects.
        View row = list.findViewHolderForAdapterPosition(0).itemView;
        row.performClick();
        GoodDetailActivity second = follow(GoodDetailActivity.class);
        ImageView icon = second.findViewById(R.id.iv_favorite);
        // Until the collected state has been applied the icon still holds a GradientDrawable;
        // tapping earlier could act before the icon reflects the server's state.
        waitFor(() -> !(icon.getDrawable() instanceof GradientDrawable));
        click(second, R.id.view_favorite);
        waitFor(() -> "已取消".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(collectedAtServer(good));
        // Collected again so the long-press delete below has something to remove at the server.
        click(second, R.id.view_favorite);
        waitFor(() -> "已收藏".equals(ShadowToast.getTextOfLatestToast()));

        // A long press offers 删除, which removes the good at the stand-in and from the list.
        row.performLongClick();
        // The latest alert dialog is the long-press menu, and item 0 is its delete entry.
        Shadows.shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
        // No rows proves the list dropped the good, and the check after it proves the server did
        // too.
        waitFor(() -> rows(list) == 0);
        assertFalse(collectedAtServer(good));
    }

    @Test
    public void goodWithoutDetailPicturesShowsNoDetail() throws Exception {
        // The stand-in's 试用装香皂 has no detail pictures (null, as GoodDetail has it then).
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.et_search);
        BackWithFragmentActivity search = follow(BackWithFragmentActivity.class);
        ((EditText) search.findViewById(R.id.et_search)).setText("香皂");
        click(search, R.id.btn_search);
        RecyclerView results = follow(BackWithFragmentActivity.class).findViewById(R.id.recycler_view);
        waitFor(() -> rows(results) > 0 && results.findViewHolderForAdapterPosition(0) != null);
        click(results.findViewHolderForAdapterPosition(0).itemView);
        GoodDetailActivity detail = follow(GoodDetailActivity.class);
        // The fragment may not be attached yet, so its presence is checked before its view text is
        // searched for 暂无详情.
        waitFor(() -> fragment(detail, GoodDetailRecyclerFragment.class) != null
                && screenText(fragment(detail, GoodDetailRecyclerFragment.class).getView()).contains("暂无详情"));
    }

    @Test
    public void taobaoHandOffOpensCouponAndItemPages() throws Exception {
        GoodDetailActivity detail = openFirstGood();

        // clickStarts gives the Intent the click started; clearing the query compares only scheme,
        // host and path, while id and pid are checked on their own.
        Uri coupon = clickStarts(detail.findViewById(R.id.view_reduced_price)).getData();
        assertEquals("https://item.taobao.com/item.htm", coupon.buildUpon().clearQuery().build().toString());
        assertEquals("560000000000", coupon.getQueryParameter("id"));
        assertEquals("mm_100_200_300", coupon.getQueryParameter("pid"));
        // The get-coupon button starts exactly the same URI as the reduced-price view.
        assertEquals(coupon, clickStarts(detail.findViewById(R.id.tv_get_coupon)).getData());
        Uri item = clickStarts(detail.findViewById(R.id.view_value_1)).getData();
        assertEquals("https://item.example/tb/560000000000.htm", item.buildUpon().clearQuery().build().toString());

        // No app takes the page: 打开失败.
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        click(detail, R.id.view_reduced_price);
        assertEquals("打开失败", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Native graphics mode, so the share card is really drawn and its pixels can be decoded for
     * the QR code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void membersShareCardCarriesTheInviteQrCode() throws Exception {
        // The default SSL socket factory is global to the JVM, so it is saved here and restored in
        // finally; otherwise later tests would keep a trust store holding only the server's
        // certificate.
        SSLSocketFactory platform = HttpsURLConnection.getDefaultSSLSocketFactory();
        try {
            shareCard();
        } finally {
            HttpsURLConnection.setDefaultSSLSocketFactory(platform);
        }
    }

    private void shareCard() throws Exception {
        // Trust, the media store and the timeline hooks are installed and the member logged in
        // before the detail opens, so the earnings line shows and the share can fetch pictures and
        // save its card.
        trustStubPictureHost();
        LegacyMediaStore.install();
        Wechat.installTimeline();
        Login.asSeedUser(server);
        GoodDetailActivity detail = openFirstGood();
        String screen = screenText(detail);
        assertTrue(screen, screen.contains("好友下单你能赚") && screen.contains("￥4.99"));

        // Here, with a member logged in, tapping view_value_1 is expected to start a multi-picture
        // share.
        detail.findViewById(R.id.view_value_1).performClick();
        // The click does not start the share at once, so the test peeks, which leaves the Intent
        // queued, until a SEND_MULTIPLE appears; getNextStartedActivity then takes it.
        waitFor(() -> {
            Intent next = Shadows.shadowOf(detail).peekNextStartedActivity();
            return next != null && Intent.ACTION_SEND_MULTIPLE.equals(next.getAction());
        });
        Intent share = Shadows.shadowOf(detail).getNextStartedActivity();
        assertEquals(TITLE, share.getStringExtra("Kdescription"));
        assertEquals(1, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());

        // The card is read back from the file the app wrote to its picture directory, not from the
        // Intent's stream.
        Bitmap card = BitmapFactory.decodeFile(AppContext.Companion.getPicDir() + "/share.jpg");
        String text = qrText(card);
        // Only the ending is fixed, so the check holds whatever host the invite link starts with,
        // while still tying it to agent A1001 and this good's platform and id.
        assertTrue(text, text.endsWith("/manage/static/invite.html?agent=A1001&type=good"
                + "&source_platform=tb&source_good_id=560000000000"));
    }

    /**
     * Glide fetches pictures through the platform's HTTPS, which trusts the picture hosts' public
     * certificates; here the host is the stand-in, so its certificate is trusted the same way.
     */
    private static void trustStubPictureHost() throws Exception {
        // load(null, null) creates an empty keystore, which has to happen before any entry can be
        // set.
        KeyStore keys = KeyStore.getInstance(KeyStore.getDefaultType());
        keys.load(null, null);
        // The server's certificate is read from the app's assets and becomes the only trusted
        // entry.
        try (InputStream crt = RuntimeEnvironment.getApplication().getAssets().open("server.crt")) {
            keys.setCertificateEntry("stub", CertificateFactory.getInstance("X.509").generateCertificate(crt));
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        SSLContext context = SSLContext.getInstance("TLS");
        // No key managers, since no client certificate is presented, and the default random
        // source.
        context.init(null, trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(context.getSocketFactory());
    }
}
