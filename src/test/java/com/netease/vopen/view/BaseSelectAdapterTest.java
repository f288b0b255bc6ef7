/*
 * Exercises BaseSelectAdapter's checked-set rules through a minimal subclass whose only variable
 * is the row count. One test walks through select-all on an empty list, single-row toggles,
 * select-all on a partly and a fully checked list, and leaving edit mode, and counts the
 * listener's refresh calls to pin how many of these steps notify.
 */
package com.netease.vopen.view;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.netease.vopen.view.recyclerView.selectadapter.BaseSelectAdapter;
import com.netease.vopen.view.recyclerView.selectadapter.SelectListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class BaseSelectAdapterTest {

    /**
     * Blank views and no binding; count is a plain field so the test can change the row count
     * between steps.
     */
    static class Adapter extends BaseSelectAdapter<RecyclerView.ViewHolder> {
        int count;

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecyclerView.ViewHolder(new View(parent.getContext())) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        }

        @Override
        public int getItemCount() {
            return count;
        }
    }

    @Test
    public void toggleSelectAllAndLeavingEditModeFollowTheSelectionRules() {
        Adapter adapter = new Adapter();
        // Of the nine select, toggle and edit-mode calls below, the last assertion expects eight
        // refreshes.
        final int[] refreshes = {0};
        adapter.setSelectListener(new SelectListener() {
            @Override
            public void refresh() {
                refreshes[0]++;
            }
        });
        // no rows: nothing is "all checked", and select-all adds nothing
        adapter.toggleSelectAll();
        assertFalse(adapter.isAllChecked());

        // Rows exist only from here, and edit mode is switched on before any toggling.
        adapter.count = 3;
        adapter.setEditMode(true);
        adapter.toggleItem(2);
        adapter.toggleItem(0);
        // Toggling row 2 a second time unchecks it, so only row 0 remains checked.
        adapter.toggleItem(2);
        assertEquals(Arrays.asList(0), adapter.getCheckedPositions());
        assertTrue(adapter.hasChecked());

        // With one of three rows checked, select-all checks all three; the call at 168 then clears
        // them, so the same method goes to all from a partial set and to none from a full one.
        adapter.toggleSelectAll();
        assertTrue(adapter.isAllChecked());
        assertEquals(3, adapter.getCheckedCount());
        adapter.toggleSelectAll();
        assertFalse(adapter.hasChecked());

        adapter.toggleItem(1);
        // Leaving edit mode clears the one row checked just before.
        adapter.setEditMode(false);
        assertFalse(adapter.hasChecked());
        // every change above told the listener, after it had happened
        assertEquals(8, refreshes[0]);
    }
}
