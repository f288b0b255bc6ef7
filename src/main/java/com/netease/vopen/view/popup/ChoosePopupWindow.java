/*
 * A full-screen popup that lists item texts and reports which row was tapped. Builder collects the
 * items and an animation flag. build() inflates the popup layout and passes itself to the
 * constructor, which wires the list, the cancel button and the background. Tapping the background
 * or cancel dismisses the popup, while choosing a row only notifies the listener. show() centres
 * the popup over the decor view of the activity behind its context.
 */
package com.netease.vopen.view.popup;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.netease.vopen.res.R;

import java.util.List;

public class ChoosePopupWindow extends PopupWindow {

    public interface OnItemChooseListener {
        /**
         * which is the tapped row's position in the list.
         */
        public void onItemChoose(ChoosePopupWindow dialog, int which);
    }

    public static class Builder {

        private Context context = null;

        private List<? extends PopItem> items = null;

        /**
         * -1 leaves the default animation; any other value makes the window use the
         * pop_win_anim_style resource.
         */
        private int  animationStyle = -1;

        private BaseAdapter adapter = null;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setItems(List<? extends PopItem> items) {
            this.items = items;
            return this;
        }

        public Builder setAnimationStyle(int style) {
            this.animationStyle = style;
            return this;
        }

        public ChoosePopupWindow build() {
            // Inflated with no parent; the window itself is sized MATCH_PARENT in the constructor.
            View contentView = LayoutInflater.from(context).inflate(R.layout.item_choose_layout, null);
            return new ChoosePopupWindow(context, contentView, this);
        }
    }

    /**
     * Shows each PopItem's getText in a single text view per row; every id is 0, so rows are told
     * apart only by position.
     */
    public class ChooseAdapter extends BaseAdapter {

        private Context context = null;

        private List<? extends PopItem> items = null;

        public ChooseAdapter(Context context, List<? extends PopItem> items) {
            this.context = context;
            this.items = items;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        public PopItem getItemAt(int position) {
            return items.get(position);
        }

        @Override
        public Object getItem(int position) {
            return getItemAt(position);
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A row is inflated only when the list has none to recycle; a reused row just gets its
            // text replaced.
            if (null == convertView) {
                convertView = LayoutInflater.from(context).inflate(R.layout.choose_dialog_item_layout,
                        null);
            }

            PopItem item = this.getItemAt(position);

            TextView textView = (TextView) convertView.findViewById(R.id.text_view);
            textView.setText(item.getText());

            return convertView;
        }

    }

    private Adapter adapter = null;

    private View contentView = null;

    private ListView listView = null;

    private List<? extends PopItem> items = null;

    private OnItemChooseListener listener = null;

    public ChoosePopupWindow(Context context, View contentView, Builder builder) {
        // Fills the screen and is focusable, so it takes key events while shown.
        super(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT, true);

        this.contentView = contentView;

        if (builder.animationStyle != -1) {
            this.setAnimationStyle(R.style.pop_win_anim_style);
        }

        // Catches taps on the area around the list and cancel button, closing the popup.
        contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        this.listView = (ListView) contentView.findViewById(R.id.list_view);
        // A builder adapter, when set, is used instead of ChooseAdapter over the builder's items.
        this.listView.setAdapter(builder.adapter != null ? builder.adapter : new ChooseAdapter(context, builder.items));
        this.listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (null != listener) {
                    // The popup stays open after a choice; the listener receives the window so it
                    // can dismiss it.
                    listener.onItemChoose(ChoosePopupWindow.this, position);
                }
            }
        });

        TextView cancelButton = (TextView) contentView.findViewById(R.id.cancel_content);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this so it can be chained after build().
     */
    public ChoosePopupWindow setOnItemChooseListener(OnItemChooseListener listener) {
        this.listener = listener;
        return this;
    }

    /**
     * Anchored to the hosting activity's window, centred with no offset.
     */
    public void show() {
        this.showAtLocation(findAnchor(), Gravity.CENTER, 0, 0);
    }

    /**
     * Unwraps ContextWrapper layers until an Activity is found; for example, a theme wrapper
     * around an activity takes one step. Without an Activity in the chain, the content view itself
     * becomes the anchor.
     */
    private View findAnchor() {
        Context c = contentView.getContext();
        while (c instanceof ContextWrapper) {
            if (c instanceof Activity) {
                return ((Activity) c).getWindow().getDecorView();
            }
            c = ((ContextWrapper) c).getBaseContext();
        }
        return contentView;
    }
}
