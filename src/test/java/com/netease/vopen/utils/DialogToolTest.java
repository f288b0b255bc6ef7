/*
 * Shows DialogTool's two popups in a Robolectric activity and drives them by clicking their views.
 * The list test finds the latest PopupWindow, clicks row 1, checks that the listener received that
 * same window and index, and then closes it with the cancel view. The bottom-popup test takes the
 * first child of the dialog's content as the confirm view, clicks it, and checks that onConfirm
 * ran after the dialog had already been dismissed.
 */
package com.netease.vopen.utils;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.netease.vopen.res.R;
import com.netease.vopen.view.popup.ChoosePopupWindow;
import com.netease.vopen.view.popup.PopItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DialogToolTest {

    /**
     * Item supplies the row text that the popup list shows through PopItem.
     */
    static class Item implements PopItem {
        final String text;

        Item(String text) {
            this.text = text;
        }

        @Override
        public String getText() {
            return text;
        }
    }

    @Test
    public void popupListReportsTheChosenRowAndItsWindow() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<Item> items = Arrays.asList(new Item("female"), new Item("male"));
        // Slot 0 receives the popup passed to the listener and slot 1 receives the chosen index.
        final Object[] chosen = new Object[2];
        DialogTool.showPopupList(activity, items, new ChoosePopupWindow.OnItemChooseListener() {
            @Override
            public void onItemChoose(ChoosePopupWindow popup, int which) {
                chosen[0] = popup;
                chosen[1] = which;
            }
        });
        PopupWindow popup = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        ListView list = (ListView) popup.getContentView().findViewById(R.id.list_view);
        assertEquals(2, list.getAdapter().getCount());
        // The click passes a row view built by the adapter for position 1, with id 0, as a real
        // tap on the second row would.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 0);
        assertSame(popup, chosen[0]);
        assertEquals(1, chosen[1]);
        popup.getContentView().findViewById(R.id.cancel_content).performClick();
        assertFalse(popup.isShowing());
    }

    @Test
    public void bottomPopupDismissesItselfBeforeConfirming() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Slot 0 starts true, so the test passes only if onConfirm actually ran and saw the dialog
        // already hidden. Slot 1 records that onConfirm ran at all.
        final boolean[] confirmedWhileShowing = {true, false};
        DialogTool.showBottomPopup(activity, null, new DialogTool.DialogListener() {
            @Override
            public void onConfirm(Dialog dialog) {
                confirmedWhileShowing[0] = dialog.isShowing();
                confirmedWhileShowing[1] = true;
            }

            @Override
            public void onCancel(Dialog dialog) {
            }
        });
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The first child of the content frame is the popup layout, and its first child is the
        // view clicked as delete.
        ViewGroup content = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        View delete = content.getChildAt(0);
        delete.performClick();
        assertTrue(confirmedWhileShowing[1]);
        assertFalse(confirmedWhileShowing[0]);
        assertFalse(dialog.isShowing());
    }
}
