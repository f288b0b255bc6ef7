/*
 * Shows one page of recommended audio items from the content-recommend endpoint. The base list
 * fragment makes the request using getUrl, getParams and getResponseType, then passes the parsed
 * list to onDataLoaded. The screen title comes from the KEY_TITLE argument, and pull-to-refresh is
 * turned off.
 */
package com.netease.awakening.modules.discovery.ui;

import android.support.v7.widget.RecyclerView;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.music.MusicPlayerManager;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.audio.bean.MusicInfo;
import com.netease.awakening.modules.discovery.adapter.DailyAudioAdapter;
import com.netease.awakening.modules.discovery.bean.DailyAudioInfo;
import com.netease.awakening.ui.base.BaseRvFragment;

import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

public class DailyAudioFragment extends BaseRvFragment<DailyAudioInfo> {

    public static String KEY_TITLE = "key_title";

    @Override
    protected void initData() {
        if (getArguments() != null) {
            String title = getArguments().getString(KEY_TITLE);
            if (title != null) {
                getActivity().setTitle(title);
            }
        }
        // The title is applied before the base setup runs. A missing Bundle or a missing key
        // leaves the activity title unchanged.
        super.initData();
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        DailyAudioAdapter adapter = new DailyAudioAdapter();
        adapter.setClickListener(new DailyAudioAdapter.OnAudioClickListener() {
            @Override
            public void onAudioClick(List<MusicInfo> musicInfoList, int position) {
                // The adapter supplies both the full list and the tapped index, and both go
                // straight to the player.
                MusicPlayerManager.getInstance().playList(DailyAudioFragment.this.getActivity(), musicInfoList, position);
            }
        });
        return adapter;
    }

    @Override
    protected boolean isPullToRefreshEnabled() {
        return false;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<List<DailyAudioInfo>>(){}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.CONTENT_RECOMMEND_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        // No request parameters are supplied for this endpoint.
        return null;
    }

    @Override
    protected void onDataLoaded(List<DailyAudioInfo> dataList, boolean refresh) {
        // When refresh is true, the accumulated list is replaced; otherwise the new items are
        // appended, and a null result adds nothing. The adapter always receives the whole
        // accumulated list. The empty state appears only if that list ends up with no items.
        if (refresh) {
            this.dataList.clear();
        }
        if (dataList != null) {
            this.dataList.addAll(dataList);
        }

        ((DailyAudioAdapter)adapter).setAudioList(this.dataList);
        if (this.dataList.size() > 0) {
            showContent();
        } else {
            showEmpty();
        }
    }
}
