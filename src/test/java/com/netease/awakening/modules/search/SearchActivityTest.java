/*
 * Robolectric test of the search screen, driven through one ListView whose adapter is swapped
 * between tips, music results and history. The test types into the search field, fires the search
 * editor action, and uses waitForItems to wait for the adapter class and item count it expects,
 * with header views not counted. Result rows are tapped by the type of their
 * SearchResultBean.ItemsBean and the started activity is checked. SearchHistory is checked after
 * each search and emptied in tearDown.
 */
package com.netease.awakening.modules.search;

import android.app.Activity;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.netease.awakening.R;
import com.netease.awakening.host.Host;
import com.netease.awakening.modules.StandIn;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.modules.search.beans.SearchResultBean;
import com.netease.awakening.modules.search.ui.SearchActivity;
import com.netease.vopen.view.pulltorefresh.PullToRefreshListView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = StandIn.TestApp.class)
public class SearchActivityTest {
    static {
        // Touching a static member of StandIn forces StandIn's static initialization to run when
        // this test class loads.
        StandIn.BASE.length();
    }

    private ListView list;

    @After
    public void tearDown() {
        // Saving an empty list clears the stored words this test adds, so a later run starts its
        // history order from nothing.
        SearchHistory.saveHistory(new ArrayList<String>());
        StandIn.reset();
    }

    /** Position in the list (headers included) of the first row whose item is of that type. */
    private int rowOfType(int type) {
        ListAdapter adapter = list.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            Object item = adapter.getItem(i);
            // Header rows and items of other classes are skipped, but positions still count the
            // headers, which is the kind of position performItemClick takes.
            if (item instanceof SearchResultBean.ItemsBean && ((SearchResultBean.ItemsBean) item).getType() == type) {
                return i;
            }
        }
        // -1 means no row carries that type.
        return -1;
    }

    private void waitForItems(final Class<?> adapter, final int items) {
        Host.until(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                ListAdapter shown = list.getAdapter();
                // ListView wraps its adapter once headers are added, so the class check looks
                // through the wrapper. The item count subtracts headers: a count of 1 with the
                // single no-result header means 0 items.
                return shown != null && adapter.isInstance(wrapped(shown))
                        && shown.getCount() - list.getHeaderViewsCount() == items;
            }
        });
    }

    private static ListAdapter wrapped(ListAdapter adapter) {
        return adapter instanceof android.widget.WrapperListAdapter
                ? ((android.widget.WrapperListAdapter) adapter).getWrappedAdapter() : adapter;
    }

    private void tap(int position) {
        // No row view is passed; the id comes from the shown, possibly wrapped, adapter at the
        // same header-inclusive position.
        list.performItemClick(null, position, list.getAdapter().getItemId(position));
    }

    /** Typing shows tips, searching shows results and keeps the word in the history, which can be cleared. */
    @Test
    public void tipsResultsAndHistory() {
        SearchActivity.start(Robolectric.buildActivity(Activity.class).setup().get());
        SearchActivity screen = StandIn.launched(SearchActivity.class);
        list = ((PullToRefreshListView) screen.findViewById(R.id.result_refresh_view)).getRefreshableView();
        EditText input = (EditText) screen.findViewById(R.id.search_view);

        input.setText("rain");
        // Typing alone, without a search action, fills the list with two tips.
        waitForItems(com.netease.awakening.modules.search.adapter.TipsAdapter.class, 2);

        // The search action switches the list to music results and records the word as the only
        // history entry.
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForItems(com.netease.awakening.modules.search.adapter.MusicResultAdapter.class, 2);
        assertEquals(Arrays.asList("rain"), SearchHistory.loadHistory());
        // A type 2 row starts FreePlayerActivity, and a type 1 row starts MusicCollectionActivity.
        tap(rowOfType(2));
        assertEquals(FreePlayerActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        tap(rowOfType(1));
        assertEquals(MusicCollectionActivity.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // A search that finds nothing leaves zero items under one header. The newest word goes to
        // the front of the history.
        input.setText("zzz");
        input.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitForItems(com.netease.awakening.modules.search.adapter.MusicResultAdapter.class, 0);
        assertEquals(1, list.getHeaderViewsCount()); // the no-result header
        assertEquals(Arrays.asList("zzz", "rain"), SearchHistory.loadHistory());

        // The clear view brings up the history adapter with both words. The delete on the first
        // child asks for confirmation, and after StandIn.confirm both the list and the stored
        // history are empty.
        screen.findViewById(R.id.clear).performClick();
        waitForItems(com.netease.awakening.modules.search.adapter.HistoryAdapter.class, 2);
        list.getChildAt(0).findViewById(R.id.delete).performClick();
        StandIn.confirm();
        waitForItems(com.netease.awakening.modules.search.adapter.HistoryAdapter.class, 0);
        assertEquals(Collections.<String>emptyList(), SearchHistory.loadHistory());
    }
}
