/*
 * Hosts ColumnListFragment for one list type passed in the intent under "list-type". Type 1 titles
 * the screen as the full column list and type 2 as the bought list, and the same type is forwarded
 * to the fragment in its arguments.
 */
package com.netease.awakening.modules.column.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;

public class ColumnListActivity extends BaseActivity {

    private ColumnListFragment listFragment;

    public static void start(Context context, int type) {
        Intent intent = new Intent(context, ColumnListActivity.class);
        intent.putExtra("list-type", type);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_column_list;
    }

    @Override
    protected void initData() {
        // Without the extra the type is -1: the title is left unchanged and -1 is still passed on.
        int listType = getIntent().getIntExtra("list-type", -1);
        if (listType == 1)
            setTitle(getResources().getString(R.string.column_list_title));
        else if (listType == 2)
            setTitle(getResources().getString(R.string.column_list_bought_title));

        listFragment = new ColumnListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("list-type", listType);
        listFragment.setArguments(bundle);
        getSupportFragmentManager().beginTransaction().add(R.id.ll_column_fragment_wrapper, listFragment).commit();
    }

    @Override
    protected void initListeners() {

    }
}
