/*
 * Shows a section header with a title, an "all" button and a top divider. Callers set the text and
 * toggle the button and divider, and a tap on the button is forwarded to the registered
 * ActionListener.
 */
package com.netease.awakening.modules.discovery.itemviews;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.netease.awakening.R;

public class ModuleTitleView extends FrameLayout {
    @BindView(R.id.title_tv)
    protected TextView titleTv;

    @BindView(R.id.all_btn)
    protected TextView allBtn;

    @BindView(R.id.divider_view)
    protected View dividerView;

    /**
     * Set through setOnActionListener; while it is null, taps on the button do nothing.
     */
    private ActionListener listener;

    public ModuleTitleView(Context context) {
        this(context, null);
    }

    public ModuleTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ModuleTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }


    private void initView() {
        LayoutInflater.from(getContext()).inflate(R.layout.layout_module_title_view, this);
        ButterKnife.bind(this);

        setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        allBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read at click time, so it can be set or replaced after the view
                // is built.
                if (listener != null) {
                    listener.onAllClicked();
                }
            }
        });
    }

    public void setTitle(String title) {
        titleTv.setText(title);
    }

    /**
     * Sets only the button's label; setShowAllBtn controls its visibility separately.
     */
    public void setAllBtn(String allBtnText) {
        allBtn.setText(allBtnText);
    }

    public void setShowAllBtn(boolean isShowAllBtn) {
        // GONE rather than INVISIBLE, so a hidden button takes no space in the header.
        allBtn.setVisibility(isShowAllBtn ? View.VISIBLE : View.GONE);
    }

    public void setShowTopDivider(boolean isShowTopDivider) {
        dividerView.setVisibility(isShowTopDivider ? View.VISIBLE : View.GONE);
    }

    public void setOnActionListener(ActionListener listener) {
        this.listener = listener;
    }


    /**
     * Callback for the "all" button; onAllClicked runs on each tap while a listener is set.
     */
    public interface ActionListener {
        void onAllClicked();
    }
}
