/*
 * Shows a column's info page: an expandable description plus audience and instruction texts. It
 * loads nothing itself; ColumnDetailActivity fills it through bindInfo after each detail load.
 */
package com.netease.awakening.modules.column.ui;

import android.widget.TextView;

import butterknife.BindView;

import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakening.R;
import com.netease.awakening.modules.column.bean.ColumnInfo;
import com.netease.awakening.view.ExpandableTextView;

public class ColumnInfoFragment extends BaseFragment {

    @BindView(R.id.desc_expand_view)
    protected ExpandableTextView descExpandTv;
    @BindView(R.id.audience_tv)
    protected TextView audienceTv;
    @BindView(R.id.instruction_tv)
    protected TextView instructionTv;

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_column_info;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {

    }

    public void bindInfo(ColumnInfo bean) {
        // A null info leaves the views as they were.
        if (bean != null) {
            descExpandTv.setText(bean.getDescription());
            audienceTv.setText(bean.getAudience());
            instructionTv.setText(bean.getInstruction());
        }
    }
}
