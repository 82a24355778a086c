/*
 * Opens MainActivity on its second tab and checks the post list inside PopularListWrapperFragment:
 * loading page by page, refresh, the save-and-share action on a post, and the page being detached
 * and attached again by the pager. openPopularTab grants storage, sets the activity field and
 * returns the wrapper; list, item and rowText then read the RecyclerView, its adapter data and a
 * bound row.
 */
package com.evroren.findcoupons;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.evroren.findcoupons.bean.PopularItem;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.testing.LegacyMediaStore;
import com.evroren.findcoupons.testing.Wechat;
import com.evroren.findcoupons.ui.fragment.PopularListFragment;
import com.evroren.findcoupons.ui.fragment.PopularListWrapperFragment;
import com.evroren.findcoupons.ui.share.ShareImageUtils;
import com.evroren.framework.adapter.BaseRecyclerAdapter;

import org.junit.Test;
import org.robolectric.Shadows;

import java.io.File;

/** The 发圈 tab: the popular posts list, its save action, and returning to the tab. */
public class PopularListTest extends AppTest {

    /**
     * Set by openPopularTab; the share test reads started intents from it.
     */
    private MainActivity activity;

    private PopularListWrapperFragment openPopularTab() {
        grantStorage();
        activity = mainOnTab(1);
        return fragment(activity, PopularListWrapperFragment.class);
    }

    private static RecyclerView list(PopularListWrapperFragment wrapper) {
        return wrapper.getView().findViewById(R.id.recycler_view);
    }

    @SuppressWarnings("unchecked")
    private static PopularItem item(RecyclerView list, int position) {
        // Reads the adapter's data, not a view, so it works for rows off screen.
        return ((BaseRecyclerAdapter<PopularItem>) list.getAdapter()).getItem(position);
    }

    private static String rowText(RecyclerView list, int position) {
        // Needs a bound view holder; a position not laid out has none, which is why the refresh
        // test scrolls and waits before calling it.
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(R.id.tv_text)).getText().toString();
    }

    @Test
    public void listsPostsPageByPageAndRefreshFetchesAgain() throws Exception {
        PopularListWrapperFragment wrapper = openPopularTab();
        RecyclerView list = list(wrapper);
        // The first page holds ten posts.
        waitFor(() -> rows(list) == 10);
        assertTrue(rowText(list, 0).startsWith("【精选推荐】"));
        // The row text must also show in the activity's visible text, not only in the adapter.
        assertTrue(screenText(activity).contains(rowText(list, 0)));

        // Scrolling to the end loads the second (last) page: 12 posts in all.
        list.scrollBy(0, 100000);
        waitFor(() -> rows(list) == 12);

        // A post added at the stand-in shows on top after a pull to refresh (the cache is evicted).
        server.addSelected("刚刚发布的新帖");
        ((PopularListFragment) wrapper.getChildFragmentManager().getFragments().get(0)).onRefresh();
        // A refresh replaces the list with the first page again, ten rows instead of twelve, with
        // the new post on top.
        waitFor(() -> rows(list) == 10 && "刚刚发布的新帖".equals(item(list, 0).getText()));
        list.scrollToPosition(0);
        waitFor(() -> list.findViewHolderForAdapterPosition(0) != null);
        assertEquals("刚刚发布的新帖", rowText(list, 0));
    }

    @Test
    public void saveActionWritesPicturesAndCopiesText() throws Exception {
        RecyclerView list = list(openPopularTab());
        waitFor(() -> rows(list) == 10);
        String text = rowText(list, 0);
        // The popular dir is where the saved pictures end up; it is listed after the share starts.
        File dir = new File(ShareImageUtils.INSTANCE.getPopularDir());
        LegacyMediaStore.install();
        Wechat.installTimeline();

        // Saving runs asynchronously; a queued SEND_MULTIPLE intent marks its end, after which the
        // files, the clipboard and the intent are checked.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.btn_share).performClick();
        waitFor(() -> {
            Intent next = Shadows.shadowOf(activity).peekNextStartedActivity();
            return next != null && Intent.ACTION_SEND_MULTIPLE.equals(next.getAction());
        });

        File[] saved = dir.listFiles();
        // Three pictures saved, none empty.
        assertEquals(3, saved.length);
        for (File f : saved) {
            assertTrue(f.length() > 0);
        }
        assertEquals(text, clipboard());
        Intent share = Shadows.shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.mm", share.getComponent().getPackageName());
        // The post text goes both to the clipboard and into the intent's Kdescription extra, with
        // the three pictures as streams.
        assertEquals(text, share.getStringExtra("Kdescription"));
        assertEquals(3, share.getParcelableArrayListExtra(Intent.EXTRA_STREAM).size());
    }

    @Test
    public void returningToTheTabKeepsOneList() throws Exception {
        PopularListWrapperFragment wrapper = openPopularTab();
        waitFor(() -> rows(list(wrapper)) == 10);

        // Leaving for a tab two pages away, the pager's adapter detaches the page; coming back
        // attaches it again. The pager's scroll does not settle here (no frames are drawn), so the
        // test does what its FragmentPagerAdapter does then.
        tab(activity, 3);
        activity.getSupportFragmentManager().beginTransaction().detach(wrapper).commitNow();
        tab(activity, 1);
        activity.getSupportFragmentManager().beginTransaction().attach(wrapper).commitNow();
        waitFor(() -> rows(list(wrapper)) == 10);

        // Still one child fragment and one view in fl_frame, so attaching again does not stack a
        // second list.
        assertEquals(1, wrapper.getChildFragmentManager().getFragments().size());
        assertEquals(1, ((ViewGroup) wrapper.getView().findViewById(R.id.fl_frame)).getChildCount());
    }

}
