/*
 * Checks that HeaderAdapter places header views ahead of a child adapter's rows, maps ids, types
 * and items through to the child, and passes on the child's data changes.
 */
package com.netease.awakeing.adapter;

import android.app.Application;
import android.database.DataSetObserver;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class HeaderAdapterTest {

    /** CmtFragment reads the comment index from the row id and skips rows with a negative id. */
    @Test
    public void headersComeFirstWithIdMinusOneAndChildChangesPassOn() {
        Application app = RuntimeEnvironment.getApplication();
        HeaderAdapter adapter = new HeaderAdapter();
        View top = new View(app);
        View sort = new View(app);
        // Headers added as a list and headers added singly both go first, in the order they were
        // added.
        adapter.addHeaderViews(Arrays.asList(top));
        adapter.addHeaderView(sort);
        ArrayAdapter<String> comments = new ArrayAdapter<>(app, android.R.layout.simple_list_item_1,
                new ArrayList<>(Arrays.asList("c0", "c1")));
        adapter.addAdapter(comments);

        // Two headers plus two comments.
        assertEquals(4, adapter.getCount());
        assertSame(sort, adapter.getView(1, null, null));
        assertEquals(-1, adapter.getItemId(1));
        // The header type ITEM_VIEW_TYPE_IGNORE keeps ListView from recycling header views into
        // other rows.
        assertEquals(AdapterView.ITEM_VIEW_TYPE_IGNORE, adapter.getItemViewType(0));
        // Position 3 is child row 1, and ArrayAdapter uses the position as the id.
        assertEquals(1, adapter.getItemId(3));
        assertEquals("c1", adapter.getItem(3));

        final boolean[] changed = {false};
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                changed[0] = true;
            }
        });
        comments.add("c2");
        // A change in the child adapter reaches the wrapper's observers, and the count grows to 5.
        assertTrue(changed[0]);
        assertEquals(5, adapter.getCount());
    }
}
