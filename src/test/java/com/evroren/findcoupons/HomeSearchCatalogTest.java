/*
 * Robolectric tests of the home tab, search and catalog screens against the test server. They
 * mostly click views, inspect the Intent each click starts, and build the target activity from
 * that Intent. Search history lives in the app's preferences, so history written on one screen is
 * read back by another screen or a rebuilt one. The helpers at the end turn on-screen containers
 * into lists of texts or titles, so whole orders can be compared.
 */
package com.evroren.findcoupons;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evroren.findcoupons.bean.GoodItem;
import com.evroren.findcoupons.testing.AppTest;
import com.evroren.findcoupons.ui.activity.GoodDetailActivity;
import com.evroren.findcoupons.ui.activity.WebViewActivity;
import com.evroren.findcoupons.ui.fragment.CatalogFragment;
import com.evroren.findcoupons.ui.fragment.CatalogSecondLayerDetailFragment;
import com.evroren.findcoupons.ui.fragment.GoodListFragment;
import com.evroren.findcoupons.ui.fragment.SearchFragment;
import com.evroren.findcoupons.ui.fragment.SearchResultFragment;
import com.evroren.framework.adapter.BaseRecyclerAdapter;
import com.evroren.framework.ui.activity.BackWithFragmentActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** Issue 8: home goods grid, cart and guide, search with history and results, catalog tab. */
public class HomeSearchCatalogTest extends AppTest {

    @Test
    public void homeListsPagesRefreshesAndOpensDetail() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        RecyclerView list = main.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        // The first page holds 20 goods; waiting on the adapter's data count keeps the test from
        // reading before the response arrives.
        waitFor(() -> adapter.getDataCount() == 20);
        assertTrue(screenText(main).contains("便携连衣裙 女装精选款 第1号"));

        // The grid needs a real size before scrolling; scrolling far past the end reaches the
        // bottom, which loads the second page and takes the count to 40.
        layOut(main.getWindow().getDecorView(), 800);
        list.scrollBy(0, 100000);
        waitFor(() -> adapter.getDataCount() == 40);
        // Index 31 is the 32nd good, so this proves the second page was appended after the first.
        assertEquals("轻薄夹克 男装品质款 第32号", ((GoodItem) adapter.getItem(31)).getTitle());

        server.addGood("上新保温杯 居家新品");
        GoodListFragment goods = fragment(main, GoodListFragment.class);
        ((SwipeRefreshLayout) main.findViewById(R.id.swipe_refresh_layout)).setRefreshing(true);
        goods.onRefresh();
        // A refresh replaces the list with the first page: the count drops back to 20 and the
        // newly added good comes first.
        waitFor(() -> adapter.getDataCount() == 20
                && "上新保温杯 居家新品".equals(((GoodItem) adapter.getItem(0)).getTitle()));

        // Scrolled back to the top and laid out again so child 0 is the new good's row.
        list.scrollToPosition(0);
        layOut(main.getWindow().getDecorView(), 800);
        Intent detail = clickStarts(list.getChildAt(0));
        assertEquals(GoodDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("上新保温杯 居家新品", ((GoodItem) detail.getParcelableExtra("gooditem")).getTitle());
    }

    @Test
    public void cartOpensTaobaoCartAndGuideOpensWebPage() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent cart = clickStarts(main.findViewById(R.id.iv_cart));
        assertEquals(Intent.ACTION_VIEW, cart.getAction());
        assertEquals("https://h5.m.taobao.com/mlapp/cart.html", cart.getDataString());

        Intent guide = clickStarts(main.findViewById(R.id.tv_user_manual));
        // The guide Intent is fed to a real WebViewActivity so its title and the URL its WebView
        // last loaded can be checked.
        WebViewActivity web = Robolectric.buildActivity(WebViewActivity.class, guide).setup().get();
        assertTrue(screenText(web).contains("新手指南"));
        assertEquals("https://www.shop-helper.example/new_user_handbook.html",
                Shadows.shadowOf((WebView) web.findViewById(R.id.web_view)).getLastLoadedUrl());
    }

    @Test
    public void searchShowsHotWordsHistoryAndOpensResults() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Intent searchIntent = clickStarts(main.findViewById(R.id.et_search));
        // BackWithFragmentActivity hosts whichever fragment class the fragmentClassName extra
        // names.
        assertEquals(SearchFragment.class.getName(), searchIntent.getStringExtra("fragmentClassName"));
        BackWithFragmentActivity search = Robolectric.buildActivity(BackWithFragmentActivity.class, searchIntent).setup().get();
        ViewGroup hot = search.findViewById(R.id.id_flowlayout);
        // The hot words come from the server; the flow layout holds all ten once they are bound.
        waitFor(() -> hot.getChildCount() == 10);
        assertEquals(Arrays.asList("连衣裙", "耳机", "口红"), texts(hot).subList(0, 3));

        // With an empty box the search starts nothing and puts an error on the field.
        assertNull(clickStarts(search.findViewById(R.id.btn_search)));
        assertEquals("请输入搜索词", ((EditText) search.findViewById(R.id.et_search)).getError().toString());

        searchFor(search, "耳机");
        searchFor(search, "充电宝");
        // Searching 耳机 a second time moves it to the front rather than adding a second entry,
        // which the reopened screen below confirms.
        Intent result = searchFor(search, "耳机");
        assertEquals(SearchResultFragment.class.getName(), result.getStringExtra("fragmentClassName"));
        assertEquals("耳机", result.getStringExtra("KEY_SEARCH_WORD"));

        // Child 1 of the hot words is 耳机, per the order checked above, and tapping it searches
        // that word.
        assertEquals("耳机", clickStarts(hot.getChildAt(1)).getStringExtra("KEY_SEARCH_WORD"));

        // Opened again (as after a restart): the history read back, newest first, no repeats.
        BackWithFragmentActivity again = Robolectric.buildActivity(BackWithFragmentActivity.class, searchIntent).setup().get();
        assertEquals(Arrays.asList("耳机", "充电宝"), texts(again.findViewById(R.id.id_history_flowlayout)));
    }

    @Test
    public void historyKeepsTheTenNewestWords() throws Exception {
        BackWithFragmentActivity search = Robolectric.buildActivity(BackWithFragmentActivity.class, searchIntent()).setup().get();
        // Eleven searches into a history capped at ten: 词11 is newest at index 0, 词2 is last, and
        // 词1 has been dropped.
        for (int i = 1; i <= 11; i++) {
            searchFor(search, "词" + i);
        }
        List<String> history = texts(search.findViewById(R.id.id_history_flowlayout));
        assertEquals(10, history.size());
        assertEquals("词11", history.get(0));
        assertEquals("词2", history.get(9));
    }

    @Test
    public void resultsListExactlyTheMatchingGoodsAndSearchAgainReplacesThem() throws Exception {
        // The controller is kept so the search screen can be paused and resumed later.
        ActivityController<BackWithFragmentActivity> searchScreen = Robolectric.buildActivity(BackWithFragmentActivity.class, searchIntent()).setup();
        BackWithFragmentActivity search = searchScreen.get();
        Intent resultIntent = searchFor(search, "充电宝");
        BackWithFragmentActivity results = Robolectric.buildActivity(BackWithFragmentActivity.class, resultIntent).setup().get();
        RecyclerView list = results.findViewById(R.id.recycler_view);
        BaseRecyclerAdapter<?> adapter = (BaseRecyclerAdapter<?>) list.getAdapter();
        waitFor(() -> adapter.getDataCount() > 0);
        // Exactly the two goods whose titles contain 充电宝, in this order.
        assertEquals(Arrays.asList("大容量充电宝 数码热卖款 第11号", "大容量充电宝 数码热卖款 第35号"), titles(adapter));

        // Searching from the results screen reuses its adapter, so the old results are replaced,
        // not added to.
        searchFor(results, "耳机");
        waitFor(() -> titles(adapter).contains("韩版耳机 数码精选款 第5号"));
        assertEquals(Arrays.asList("韩版耳机 数码精选款 第5号", "大容量耳机 数码精选款 第29号"), titles(adapter));
        // History is kept as JSON in the findcoupons preferences, newest word first, and the
        // results screen's search writes there too.
        String history = results.getSharedPreferences("findcoupons", Context.MODE_PRIVATE).getString("KEY_SEARCH_HISTORY", "");
        assertTrue(history, history.startsWith("[{\"word\":\"耳机\"},{\"word\":\"充电宝\"}"));

        // Back on the search screen, its history shows the word searched on the results screen.
        searchScreen.pause().resume();
        assertEquals(Arrays.asList("耳机", "充电宝"), texts(search.findViewById(R.id.id_history_flowlayout)));

        // The results view made again keeps its one list and its word, and searches on.
        SearchResultFragment shown = fragment(results, SearchResultFragment.class);
        // After its view is rebuilt, the fragment must still hold one child fragment, not a second
        // list.
        recreateView(shown);
        assertEquals(1, shown.getChildFragmentManager().getFragments().size());
        assertEquals("耳机", ((EditText) results.findViewById(R.id.et_search)).getText().toString());
        // The RecyclerView and its adapter are fetched again because the rebuilt view has new
        // ones.
        BaseRecyclerAdapter<?> shownAdapter = (BaseRecyclerAdapter<?>) ((RecyclerView) results.findViewById(R.id.recycler_view)).getAdapter();
        waitFor(() -> titles(shownAdapter).contains("韩版耳机 数码精选款 第5号"));
        searchFor(results, "充电宝");
        waitFor(() -> titles(shownAdapter).contains("大容量充电宝 数码热卖款 第11号"));
    }

    @Test
    public void catalogShowsCategoriesMarksTheSelectedAndItsWords() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ((ViewPager) main.findViewById(R.id.view_pager)).setCurrentItem(3);
        ShadowLooper.idleMainLooper();
        CatalogFragment catalog = fragment(main, CatalogFragment.class);
        LinearLayout rows = catalog.getView().findViewById(R.id.catalog);
        // Six category rows once the server's list is bound.
        waitFor(() -> rows.getChildCount() == 6);
        assertEquals(Arrays.asList("女装", "男装", "美食", "美妆", "数码", "居家"), texts(rows));

        click(rows.getChildAt(1));
        ShadowLooper.idleMainLooper();
        // The tapped row shows red text and the first row does not.
        int red = main.getResources().getColor(R.color.red);
        assertEquals(red, ((TextView) rows.getChildAt(1).findViewById(R.id.text)).getCurrentTextColor());
        assertTrue(red != ((TextView) rows.getChildAt(0).findViewById(R.id.text)).getCurrentTextColor());

        // Layout is needed for the GridView to create its child views before their texts are read.
        GridView words = wordsOf(main, "男装");
        waitFor(() -> words.getAdapter() != null);
        layOut(main.getWindow().getDecorView(), 800);
        assertEquals(Arrays.asList("衬衫", "夹克", "休闲裤", "POLO衫"), texts(words));
        Intent tap = clickStarts(words.getChildAt(0));
        assertEquals(SearchResultFragment.class.getName(), tap.getStringExtra("fragmentClassName"));
        assertEquals("衬衫", tap.getStringExtra("KEY_SEARCH_WORD"));
    }

    /**
     * Builds a fresh MainActivity only to take the Intent its search view starts, so tests can
     * open the search screen directly.
     */
    private static Intent searchIntent() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        return clickStarts(main.findViewById(R.id.view_search));
    }

    /**
     * Returns the Intent the search button started, or null when it started none, as with an empty
     * word.
     */
    private static Intent searchFor(Activity screen, String word) {
        ((EditText) screen.findViewById(R.id.et_search)).setText(word);
        return clickStarts(screen.findViewById(R.id.btn_search));
    }

    /**
     * Finds the catalog child page whose typename argument equals the category and returns its
     * grid; fails the test when no such page exists.
     */
    private static GridView wordsOf(FragmentActivity activity, String category) {
        for (Fragment f : fragment(activity, CatalogFragment.class).getChildFragmentManager().getFragments()) {
            if (f instanceof CatalogSecondLayerDetailFragment && category.equals(f.getArguments().getString("typename"))) {
                return f.getView().findViewById(R.id.itemView);
            }
        }
        throw new AssertionError("no page for " + category);
    }

    /**
     * Titles of the adapter's data items in order; every item is expected to be a GoodItem.
     */
    private static List<String> titles(BaseRecyclerAdapter<?> adapter) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < adapter.getDataCount(); i++) {
            titles.add(((GoodItem) adapter.getItem(i)).getTitle());
        }
        return titles;
    }

    /** The texts of a container's rows, in order (each row's first text). */
    private static List<String> texts(ViewGroup group) {
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < group.getChildCount(); i++) {
            texts.add(firstText(group.getChildAt(i)));
        }
        return texts;
    }

    /**
     * Depth-first in child order: the first TextView with non-empty text wins, and null means the
     * subtree has none. Empty labels are skipped, so a blank view before the real label does not
     * hide it.
     */
    private static String firstText(View view) {
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            return ((TextView) view).getText().toString();
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                String text = firstText(((ViewGroup) view).getChildAt(i));
                if (text != null) {
                    return text;
                }
            }
        }
        return null;
    }
}
