/*
 * Shows a user's follow or fan list and lets the viewer follow or unfollow people from it. It
 * gives BaseRvFragment the URL, the request parameters and the Gson response type through
 * overrides. A follow-button tap goes from the adapter listener to RelationRequest, tagged with an
 * id from trackChange. When the response arrives, onChangeSucceeded looks the bean up by that id,
 * rewrites its relationType and redraws its row. readArguments must run before the title and
 * params are used, and onResume sets the title again each time the screen returns.
 */
package com.netease.awakening.modules.relation.ui;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;
import com.netease.awakeing.account.AccountManager;
import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.route.RouteLauncher;
import com.netease.awakeing.ui.SigFragmentActivity;
import com.netease.awakening.R;
import com.netease.awakening.app.App;
import com.netease.awakening.constant.ApiUrls;
import com.netease.awakening.modules.relation.bean.RelationBean;
import com.netease.awakening.modules.relation.request.RelationRequest;
import com.netease.awakening.modules.user.ui.UserInfoActivity;
import com.netease.awakening.ui.base.BaseRvFragment;
import com.netease.vopen.utils.DialogTool;
import com.netease.vopen.utils.ToastUtil;

import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RelationFragment extends BaseRvFragment<RelationBean> implements RelationRequest.Callback{

    /**
     * 1 selects the follow list; any other value is treated as the fan list in titles and hints,
     * and the value is also sent as the operator parameter.
     */
    private int listType = 1;
    private String pageUserId;
    private RelationRequest relationRequest;
    /**
     * Maps each in-flight change id to the bean it was made for, so a response updates the right
     * bean even if rows have moved meanwhile; onChangeSucceeded removes the entry it uses.
     */
    private final Map<Integer, RelationBean> pendingChanges = new HashMap<>();
    /**
     * Counts up from 0 and is never reset, so every id handed out by trackChange in this fragment
     * is distinct.
     */
    private int nextRequestId;

    private int trackChange(RelationBean bean) {
        int id = nextRequestId++;
        pendingChanges.put(id, bean);
        return id;
    }

    public static void start(Context context, int type) {
        start(context, type, "");
    }

    /**
     * With an empty user id, getParams sends no userId and the title reads as the viewer's own
     * list.
     */
    public static void start(Context context, int type, String userId) {
        Bundle bundle = new Bundle();
        bundle.putInt("relation_type", type);
        bundle.putString("user_id", userId);
        SigFragmentActivity.start(context, bundle, RelationFragment.class);
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        RelationListAdapter adapter = new RelationListAdapter(getActivity(), dataList);
        adapter.setListener(new RelationListAdapter.ItemActionListener() {
            @Override
            public void onItemClick(int position) {
                // The profile screen is started with the application context, not the activity.
                RelationBean bean = dataList.get(position);
                Bundle bundle = new Bundle();
                bundle.putString("user_id", bean.userId);
                UserInfoActivity.start(BaseApplication.getInstance(), bundle);
            }

            @Override
            public void onFollowClick(final int position) {
                final RelationBean bean = dataList.get(position);
                // Rows that show the follow label (unfollowed, blacklisted, or users who only
                // follow back) send a follow (operator 1) right away. Every other state asks for
                // confirmation before sending an unfollow (operator 2).
                if (bean.relationType == RelationBean.STATUS_UNFOLLOWED
                        || bean.relationType == RelationBean.STATUS_BLACK_LIST
                        || bean.relationType == RelationBean.STATUS_BE_FOLLOWED) {
                    if (AccountManager.getInstance().isLoggedIn()) {
                        // The third argument is a change id from trackChange, not the row
                        // position; it comes back as onChangeSucceeded's position parameter.
                        relationRequest.changeFollow(1, bean.userId, trackChange(bean));
                    } else {
                        // A signed-out viewer is sent to login, and no change is tracked or sent.
                        RouteLauncher.openLogin();
                    }
                } else {
                    DialogTool.showConfirmDialogByResId(getContext(), R.string.user_unfollow_title,
                            R.string.user_unfollow_hint, R.string.confirm, R.string.cancel, new DialogTool.DialogListener() {
                        @Override
                        public void onConfirm(Dialog dialog) {
                            // The result is applied to this bean when the response arrives.
                            relationRequest.changeFollow(2, bean.userId, trackChange(bean));
                            dialog.dismiss();
                        }

                        @Override
                        public void onCancel(Dialog dialog) {
                            dialog.dismiss();
                        }
                    });
                }

            }
        });
        return adapter;
    }

    @Override
    protected Type getResponseType() {
        // Gson needs the full generic type List<RelationBean>; the anonymous TypeToken subclass
        // keeps it at runtime.
        return new TypeToken<List<RelationBean>>(){}.getType();
    }

    @Override
    protected String getUrl() {
        return ApiUrls.USER_MY_FOLLOW_URL;
    }

    @Override
    protected Map<String, String> getParams() {
        Map<String, String> params = new HashMap<>();
        // listType doubles as the operator parameter of the list request.
        params.put("operator", String.valueOf(listType));
        // userId is left out when pageUserId is empty or null, e.g. after start(context, type).
        if (!TextUtils.isEmpty(pageUserId)) {
            params.put("userId", pageUserId);
        }
        return params;
    }

    @Override
    protected void initListeners() {
        relationRequest = new RelationRequest(this);

        // Runs before super.initListeners() and the title checks below, all of which depend on
        // listType and pageUserId.
        readArguments();
        super.initListeners();
        if (listType == 1) {
            // Order matters: getUserInfo() is only dereferenced when logged in and pageUserId is
            // non-empty. Example: signed out with pageUserId "42" gives the "my follow" title.
            if (!AccountManager.getInstance().isLoggedIn()
                    || TextUtils.isEmpty(pageUserId)
                    || pageUserId.equals(AccountManager.getInstance().getUserInfo().getUserid())) {
                getActivity().setTitle(R.string.user_relation_my_follow);
            } else {
                getActivity().setTitle(R.string.user_relation_ta_follow);
            }
            emptyView.setNoDataHint(R.string.load_no_follow);
        } else {
            if (!AccountManager.getInstance().isLoggedIn()
                    || TextUtils.isEmpty(pageUserId)
                    || pageUserId.equals(AccountManager.getInstance().getUserInfo().getUserid())) {
                getActivity().setTitle(R.string.user_relation_my_fan);
            } else {
                getActivity().setTitle(R.string.user_relation_ta_fan);
            }
            emptyView.setNoDataHint(R.string.load_no_fan);
        }
    }

    private void readArguments() {
        Bundle bundle = getArguments();
        // A missing relation_type falls back to 1 (the follow list); a missing user_id leaves
        // pageUserId null, which the isEmpty checks handle.
        listType = bundle.getInt("relation_type", 1);
        pageUserId = bundle.getString("user_id");
    }

    @Override
    public void onChangeSucceeded(int operator, int position) {
        // position here is the change id from trackChange, not a row index; an unknown id yields
        // null and the response is dropped.
        RelationBean bean = pendingChanges.remove(position);
        if (bean == null) {
            return;
        }
        // Follow: a user who already follows the viewer (2) becomes mutual (3); unfollowed (5) or
        // blacklisted (4) becomes followed (1).
        if (operator == 1) {
            ToastUtil.showShortToastByResId(App.appContext, R.string.user_follow_su);
            if (bean.relationType == RelationBean.STATUS_BE_FOLLOWED) {
                bean.relationType = RelationBean.STATUS_MUTUAL;
            } else {
                bean.relationType = RelationBean.STATUS_FOLLOWED;
            }
        } else {
            ToastUtil.showShortToastByResId(App.appContext, R.string.user_unfollow_su);
            // Unfollow: mutual (3) drops back to be-followed (2); followed (1) or any other state
            // becomes unfollowed (5).
            if (bean.relationType == RelationBean.STATUS_MUTUAL) {
                bean.relationType = RelationBean.STATUS_BE_FOLLOWED;
            } else {
                bean.relationType = RelationBean.STATUS_UNFOLLOWED;
            }
        }
        // The row is found by identity, since RelationBean keeps Object.equals; if dataList was
        // reloaded with new objects, indexOf returns -1 and no row is redrawn.
        int index = dataList.indexOf(bean);
        if (index >= 0) {
            headerFooterWrapper.notifyItemChanged(index);
        }
    }

    @Override
    public void onChangeFailed(int operator) {
        // The failure path only gets the operator, so it picks just the toast; the bean keeps its
        // old relationType.
        if (operator == 1) {
            ToastUtil.showShortToastByResId(App.appContext, R.string.user_follow_failed);
        } else {
            ToastUtil.showShortToastByResId(App.appContext, R.string.user_unfollow_failed);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // May be null; this check guards the null user instead of calling isLoggedIn, so a
        // signed-out viewer on another user's list gets the "ta" title.
        UserInfoBean userInfoBean = AccountManager.getInstance().getUserInfo();
        if (listType == 1) {
            if (TextUtils.isEmpty(pageUserId) || (userInfoBean != null && pageUserId.equals(userInfoBean.getUserid()))) {
                getActivity().setTitle(R.string.user_relation_my_follow);
            } else {
                getActivity().setTitle(R.string.user_relation_ta_follow);
            }
            emptyView.setNoDataHint(R.string.load_no_follow);
        } else {
            if (TextUtils.isEmpty(pageUserId) || (userInfoBean != null && pageUserId.equals(userInfoBean.getUserid()))) {
                getActivity().setTitle(R.string.user_relation_my_fan);
            } else {
                getActivity().setTitle(R.string.user_relation_ta_fan);
            }
            emptyView.setNoDataHint(R.string.load_no_fan);
        }
    }
}
