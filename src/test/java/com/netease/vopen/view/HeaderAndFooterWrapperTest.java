/*
 * Checks that HeaderAndFooterWrapper offsets everything from its inner adapter by its header rows.
 * With one header, the test expects a count of inner plus one, an id of -1 for the header, inner
 * ids at shifted positions, a click reporting the wrapper's position, and inner remove and change
 * notices forwarded one position later. The RecyclerView is measured and laid out by hand so its
 * child rows exist to be clicked.
 */
package com.netease.vopen.view;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.netease.vopen.view.pulltorefresh.wrapper.HeaderAndFooterWrapper;
import com.netease.vopen.view.recyclerView.CustomViewHolder;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class HeaderAndFooterWrapperTest {

    /**
     * Three fixed rows whose ids are position + 10, so an id read from the wrapper shows which
     * inner row it maps to: wrapper row 2 is inner row 1, id 11.
     */
    static class Rows extends RecyclerView.Adapter<CustomViewHolder> {
        final List<String> items = new ArrayList<>(Arrays.asList("a", "b", "c"));
        OnItemClickListener listener;

        @Override
        public CustomViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView view = new TextView(parent.getContext());
            // A fixed 50 px height lets all four rows (200 px) fit in the 800 px view, so each one
            // is laid out as a child.
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
            // The holder gets the listener, so clicks are reported from inside CustomViewHolder.
            return new CustomViewHolder(view, listener);
        }

        @Override
        public void onBindViewHolder(CustomViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(items.get(position));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        @Override
        public long getItemId(int position) {
            return position + 10;
        }
    }

    @Test
    public void headerRowsShiftPositionsIdsAndTheInnerAdaptersNotifications() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final Rows rows = new Rows();
        final List<Integer> clicked = new ArrayList<>();
        rows.listener = new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                clicked.add(position);
            }
        };
        HeaderAndFooterWrapper wrapper = new HeaderAndFooterWrapper(rows);
        TextView header = new TextView(activity);
        header.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 50));
        // One header: every inner position p becomes wrapper position p + 1.
        wrapper.addHeaderView(header);
        RecyclerView rv = new RecyclerView(activity);
        rv.setLayoutManager(new LinearLayoutManager(activity));
        rv.setAdapter(wrapper);
        activity.setContentView(rv);
        // A manual measure and layout puts the rows on screen without waiting for a frame.
        rv.measure(View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 400, 800);

        assertEquals(4, wrapper.getItemCount());
        // The header row's id is expected to be -1, not one of the inner ids.
        assertEquals(-1, wrapper.getItemId(0));
        assertEquals(11, wrapper.getItemId(2));
        // the row "b" is the wrapper's row 2
        rv.getChildAt(2).performClick();
        // The tapped child is "b", inner row 1, yet the expected report is 2, the wrapper's
        // position.
        assertEquals(Arrays.asList(2), clicked);

        final List<String> events = new ArrayList<>();
        // Registered on the wrapper, so it sees only what the wrapper forwards from the inner
        // adapter.
        wrapper.registerAdapterDataObserver(new RecyclerView.AdapterDataObserver() {
            @Override
            public void onItemRangeRemoved(int positionStart, int itemCount) {
                events.add("removed " + positionStart + "+" + itemCount);
            }

            @Override
            public void onItemRangeChanged(int positionStart, int itemCount) {
                events.add("changed " + positionStart + "+" + itemCount);
            }
        });
        // The data changes before the notice, so the adapter's count already matches when the
        // notice goes out.
        rows.items.remove(0);
        rows.notifyItemRemoved(0);
        // Inner row 1 is now "c"; the wrapper is expected to forward it as row 2.
        rows.notifyItemChanged(1);
        // Both ranges are expected one position later, shifted by the single header.
        assertEquals(Arrays.asList("removed 1+1", "changed 2+1"), events);
    }
}
