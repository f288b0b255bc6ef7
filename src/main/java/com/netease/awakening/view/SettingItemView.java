/*
 * Settings row that inflates a fixed layout and, from the integer displayMode attribute, shows an
 * arrow, a right-side text with an arrow, or a switch beside a title. Attributes are read and
 * children bound only in the attribute constructor, so setSwitchListener, setSwitchStatus and
 * setRightInfo work on rows created from XML.
 */
package com.netease.awakening.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.SwitchCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.netease.awakening.R;

/**
 * 设置页面列表Item，根据传入参数显示箭头、右侧文本或开关
 */
public class SettingItemView extends RelativeLayout {
    public static String TAG = "SettingItemView";
    private String title;
    private int displayMode;

    private SwitchCompat switchButton = null;
    private TextView rightText = null;
    private TextView titleText = null;
    private ImageView arrowView = null;

    /**
     * This constructor inflates nothing and leaves every child field null.
     */
    public SettingItemView(Context context) {
        super(context);
    }

    public SettingItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.setting_item);
        // Attribute index 0 is the mode, defaulting to 1 (text and arrow); index 1 is the title
        // text.
        displayMode = typedArray.getInt(0, 1);
        title = typedArray.getString(1);
        typedArray.recycle();
        // initViews reads the copied fields, not the array, so it can run after recycle.
        initViews(getContext());
    }

    private void initViews(Context context) {
        LayoutInflater.from(context).inflate(R.layout.setting_item_laout, this);
        switchButton = (SwitchCompat) findViewById(R.id.switch_button);
        rightText = (TextView) findViewById(R.id.right_text);
        titleText = (TextView) findViewById(R.id.audio_title_view);
        arrowView = (ImageView) findViewById(R.id.arrow_view);
        // A mode other than 0, 1 or 2 leaves each child with the visibility set in the layout
        // file.
        switch (displayMode) {
            case 0:// 显示箭头
                switchButton.setVisibility(GONE);
                rightText.setVisibility(GONE);
                arrowView.setVisibility(VISIBLE);
                break;
            case 1:// 显示右侧文本和箭头
                switchButton.setVisibility(GONE);
                rightText.setVisibility(VISIBLE);
                arrowView.setVisibility(VISIBLE);
                break;
            case 2:// 显示开关
                switchButton.setVisibility(VISIBLE);
                rightText.setVisibility(GONE);
                arrowView.setVisibility(GONE);
                break;
            default:
                break;
        }
        titleText.setText(title);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }

    /**
     * The switch is bound whatever the mode, so these calls work even when it is hidden; they only
     * show an effect in mode 2.
     */
    public void setSwitchListener(CompoundButton.OnCheckedChangeListener checkListener) {
        switchButton.setOnCheckedChangeListener(checkListener);
    }

    public void setSwitchStatus(boolean checked) {
        switchButton.setChecked(checked);
    }

    public void setRightInfo(String str) {
        rightText.setText(str);
    }
}
