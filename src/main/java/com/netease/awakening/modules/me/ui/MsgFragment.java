/*
 * Shows one list of messages fetched from the message list URL, filtered by an operator value that
 * arrives through the fragment arguments. newInstance stores the operator, readArguments copies it
 * into the field during initListeners, and getParams sends it with the request. The adapter built
 * here routes taps: a row opens the related comment detail, names and avatars open user profiles,
 * and the audio card opens a player.
 */
package com.netease.awakening.modules.me.ui;

import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.audio.ui.FreePlayerActivity;
import com.netease.awakening.modules.audio.ui.PayPlayerActivity;
import com.netease.awakening.modules.idea.ui.IdeaDetailActivity;
import com.netease.awakening.modules.me.bean.MsgBean;
import com.netease.awakening.modules.user.ui.UserInfoActivity;
import com.netease.awakening.ui.base.BaseRvFragment;
import com.netease.vopen.view.recyclerView.OnItemClickListener;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 消息页面
 */
public class MsgFragment extends BaseRvFragment<MsgBean> {
    /**
     * Holds 1 until readArguments runs; 1 is also the fallback when the argument is absent.
     */
    private int operator = 1;

    public static MsgFragment newInstance(int operator) {
        Bundle args = new Bundle();
        args.putInt("operator", operator);
        MsgFragment f = new MsgFragment();
        f.setArguments(args);
        return f;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        MsgListAdapter adapter = new MsgListAdapter(getActivity(), dataList);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Ignores positions at or past the end of dataList instead of throwing.
                if (dataList.size() > position){
                    MsgBean msgBean = dataList.get(position);
                    IdeaDetailActivity.start(getActivity(), msgBean.getCommentId());
                }
            }
        });
        adapter.setActionListener(new MsgListAdapter.OnMsgActionListener() {
            @Override
            public void onUserClick(MsgBean msgBean) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", msgBean.getUserIdFrom());
                // Starts the profile with the application instance rather than the hosting
                // activity.
                UserInfoActivity.start(BaseApplication.getInstance(), bundle);
            }

            @Override
            public void onReceiverClick(MsgBean msgBean) {
                Bundle bundle = new Bundle();
                bundle.putString("user_id", msgBean.getUserIdTo());
                UserInfoActivity.start(BaseApplication.getInstance(), bundle);
            }

            @Override
            public void onAudioClick(MsgBean msgBean) {
                // Type 5 messages open the paid player keyed by the target id. Every other type
                // opens the free player keyed by pid. Both pass the message's mid.
                if (msgBean.getType() == 5){
                    PayPlayerActivity.startPlayByPid(getActivity(), msgBean.getTargetId(), msgBean.getMid());
                } else {
                    FreePlayerActivity.startByPid(getActivity(), msgBean.getPid(), msgBean.getMid());
                }
            }
        });
        return adapter;
    }

    @Override
    protected Type getResponseType() {
        return new TypeToken<List<MsgBean>>() {}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.MESSAGE_LIST_URL;

    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // The operator is sent as a string, for example "2" for the second page of MsgActivity.
        params.put("operator", String.valueOf(operator));
        return params;
    }

    @Override
    protected void initListeners() {
        // Reads the operator before the base setup runs, so anything that setup triggers that
        // calls getParams sees the passed value instead of the default 1.
        readArguments();
        super.initListeners();
    }

    private void readArguments() {
        operator = getArguments().getInt("operator", 1);
    }

}
