/*
 * Checks ExpandableLayout built from attributes set in code: two trim lines, an expand label and a
 * collapse label. A long text must show trimmed with an ellipsis, a tap on the expand label must
 * show it in full, a tap on the collapse label must bring back the same trimmed text, and each
 * change must reach the state listener. Native graphics mode lets Robolectric measure text for
 * real, which the trim depends on.
 */
package com.netease.vopen.view;

import android.app.Activity;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.netease.vopen.res.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ExpandableLayoutTest {

    @Test
    public void longTextIsTrimmedToTwoLinesAndExpandsOnTap() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The attribute values are given as strings, just as they would be in layout XML.
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.el_trimLines, "2")
                .addAttribute(R.attr.el_expandedText, "全文")
                .addAttribute(R.attr.el_collapsedText, "收起")
                .build();
        ExpandableLayout layout = new ExpandableLayout(activity, attrs);
        final List<Boolean> states = new ArrayList<>();
        layout.setOnExpandStateChangedListener(new ExpandableLayout.ExpandStateListener() {
            @Override
            public void onExpandStateChanged(boolean expanded) {
                states.add(expanded);
            }
        });
        StringBuilder text = new StringBuilder();
        // About 690 characters ("word0 " is 6, word10 to word99 are 7 each), far more than two
        // lines at 200 px.
        for (int i = 0; i < 100; i++) {
            text.append("word").append(i).append(' ');
        }
        layout.setTextAndWidth(text.toString(), 200, true);

        TextView body = (TextView) layout.findViewById(R.id.text_view);
        View expand = layout.findViewById(R.id.expand_tv);
        View collapse = layout.findViewById(R.id.collapsed_tv);
        String shown = body.getText().toString();
        // The shown text is the failure message; it must end with "..." and be shorter than the
        // input.
        assertTrue(shown, shown.endsWith("...") && shown.length() < text.length());
        assertEquals(View.VISIBLE, expand.getVisibility());

        // Expanding must show the full text, hide the expand label and show the collapse label.
        expand.performClick();
        assertEquals(text.toString(), body.getText().toString());
        assertEquals(View.GONE, expand.getVisibility());
        assertEquals(View.VISIBLE, collapse.getVisibility());
        collapse.performClick();
        // Collapsing must give back exactly the earlier trimmed string, so trimming at the same
        // width must give the same result.
        assertEquals(shown, body.getText().toString());
        // One event per tap: true on expand, then false on collapse.
        assertEquals(Arrays.asList(true, false), states);
    }
}
