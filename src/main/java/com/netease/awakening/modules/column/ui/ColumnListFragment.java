/*
 * Column list built on BaseRvFragment, which loads the data and fills dataList. The list type from
 * the arguments picks the request URL and the adapter's view type. Tapping a row opens
 * ColumnDetailActivity for that column.
 */
package com.netease.awakening.modules.column.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.R;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.column.adapter.ColumnListAdapter;
import com.netease.awakening.modules.column.bean.ColumnDetailBean;
import com.netease.awakening.ui.base.BaseRvFragment;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class ColumnListFragment extends BaseRvFragment<ColumnDetailBean> implements OnItemClickListener {

    @Override
    protected void configureLayoutManager(RecyclerView recyclerView) {
        super.configureLayoutManager(recyclerView);
        // Adds a 1dp divider between rows and pads left, top and right but not bottom. Turning
        // clipToPadding off lets rows draw into the padding while scrolling.
        recyclerView.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.divider_d8d8d8)
                .size(DensityUtils.dp2px(getActivity(),1))
                .build());
        recyclerView.setPadding(getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin), getResources().getDimensionPixelSize(R.dimen.activity_vertical_margin),getResources().getDimensionPixelSize(R.dimen.activity_horizontal_margin),0);
        recyclerView.setClipToPadding(false);
    }

    private int listType = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The field default of 1 is replaced by the argument. A missing key gives -1, and missing
        // arguments fail here.
        listType = getArguments().getInt("list-type", -1);
    }

    @Override
    protected int getEndViewLayout() {
        return R.layout.layout_list_empty_end;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter is handed the base class's dataList, the same list onItemClick indexes into.
        ColumnListAdapter adapter = new ColumnListAdapter(getActivity(), dataList);
        adapter.setClickListener(this);
        adapter.setViewType(listType);
        return adapter;
    }

    @Override
    protected Type getResponseType() {
        // Tells the base class to parse the response as a list of ColumnDetailBean.
        return new TypeToken<List<ColumnDetailBean>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        String url = "";
        // Types other than 1 and 2 leave the URL empty.
        switch (listType) {
            case 1: url = ApiUrls.COLUMN_ITEMS_URL; break;
            case 2: url = ApiUrls.COLUMN_PAY_ITEMS_URL; break;
        }
        return url;
    }

    @Override
    public void onItemClick(View view, int position) {
        ColumnDetailBean columnBean = dataList.get(position);
        // Rows whose column id is null are ignored.
        if (columnBean.columns.getId() != null) {
            ColumnDetailActivity.start(getActivity(), columnBean.columns.getId());
        }
    }

    @Override
    protected Map<String, String> getParams() {
        return null;
    }

}
