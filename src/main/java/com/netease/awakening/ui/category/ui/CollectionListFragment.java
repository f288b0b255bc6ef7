/*
 * Loads and lists music collections through BaseRvFragment, which takes its adapter, request url,
 * params and response type from the overrides here. Three fields decide the request. listType
 * picks the url (1 for category, 2 for hot), and for category lists categoryId and sortType become
 * query params. setListType, showCategory and setSortType each update those fields and then call
 * loadData(true). Tapping an item opens its collection screen.
 */
package com.netease.awakening.ui.category.ui;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.netease.awakening.R;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.audio.bean.MusicCollectionInfo;
import com.netease.awakening.modules.audio.ui.MusicCollectionActivity;
import com.netease.awakening.ui.base.BaseRvFragment;
import com.netease.awakening.ui.category.adapter.CollectionListAdapter;
import com.netease.vopen.utils.display.DensityUtils;
import com.netease.vopen.view.recyclerView.OnItemClickListener;
import com.netease.vopen.view.recyclerView.decoration.HorizontalDividerItemDecoration;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CollectionListFragment extends BaseRvFragment<MusicCollectionInfo> implements OnItemClickListener {

    private int listType;
    private int categoryId;
    /**
     * Default sort type, also the one the activity passes to showCategory.
     */
    private int sortType = 1;

    @Override
    protected void initListeners() {

    }

    public void setListType(int type) {
        listType = type;

        // the rank list shows the position of each item
        if (listType == 2) {
            ((CollectionListAdapter) adapter).setRankMode(true);
        }

        // loadData comes after the fields are set, since getUrl and getParams read them.
        loadData(true);
    }

    public void showCategory(int categoryId, int sortType) {
        this.listType = 1;
        this.categoryId = categoryId;
        this.sortType = sortType;
        loadData(true);
    }

    public void setSortType(int sortType) {
        this.sortType = sortType;
        loadData(true);
    }

    @Override
    protected void configureLayoutManager(RecyclerView rv) {
        super.configureLayoutManager(rv);
        // A transparent 20 dp divider spaces the rows, and the same 20 dp top padding spaces the
        // first row. Turning clipToPadding off lets rows scroll through the padding.
        rv.addItemDecoration(new HorizontalDividerItemDecoration.Builder(getActivity())
                .colorResId(R.color.trans)
                .size(DensityUtils.dp2px(getActivity(), 20))
                .build());
        rv.setPadding(0, DensityUtils.dp2px(getActivity(), 20), 0, 0);
        rv.setClipToPadding(false);
    }

    @Override
    protected int getEndViewLayout() {
        return R.layout.layout_list_empty_end;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // The adapter keeps dataList by reference, which is why onItemClick can index the same
        // list by adapter position.
        CollectionListAdapter adapter = new CollectionListAdapter(getActivity(), dataList);
        adapter.setItemClickListener(this);
        return adapter;
    }

    @Override
    protected Type getResponseType() {
        // The anonymous TypeToken subclass keeps the generic type List<MusicCollectionInfo>, which
        // a plain class literal would lose, so Gson can build MusicCollectionInfo elements.
        return new TypeToken<List<MusicCollectionInfo>>() {
        }.getType();
    }

    @Override
    protected String getUrl() {
        String url = "";
        // Type 1 uses the category url and type 2 the hot url. Other types keep the initial value.
        switch (listType) {
            case 1:
                url = ApiUrls.CATEGORY_ITEMS_URL;
                break;
            case 2:
                url = ApiUrls.HOT_ITEMS_URL;
                break;
            default:
                break;
        }
        return url;
    }

    @Override
    protected Map<String, String> getParams() {
        // Only category lists send params. For example, categoryId 7 with sortType 3 gives
        // categoryId="7" and sortType="3". Other types return null.
        Map<String, String> params = null;
        if (listType == 1) {
            params = new HashMap<>();
            params.put("categoryId", String.valueOf(categoryId));
            params.put("sortType", String.valueOf(sortType));
        }
        return params;
    }

    @Override
    public void onItemClick(View view, int position) {
        // Opens the collection by the pid of the tapped item.
        MusicCollectionActivity.launch(getActivity(), dataList.get(position).pid);
    }
}
