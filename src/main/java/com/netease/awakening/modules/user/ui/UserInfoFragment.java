/*
 * Profile screen for the user id in its arguments: a UserTopView header over a TopViewPager with
 * three tabs for ideas, stored music and subscribed collections, each given the same user_id
 * argument. The profile is requested through UserInfoPresenter when listeners are set up. Until a
 * result arrives the loading view shows, and a failure shows a network error whose retry requests
 * again. A radio group in the choose view and the pager are kept in step in both directions.
 */
package com.netease.awakening.modules.user.ui;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RadioGroup;

import com.netease.awakeing.account.bean.UserInfoBean;
import com.netease.awakeing.base.BaseApplication;
import com.netease.awakeing.base.ui.BaseFragment;
import com.netease.awakeing.view.LoadingView;
import com.netease.awakening.R;
import com.netease.awakening.modules.idea.ui.UserIdeaFragment;
import com.netease.awakening.modules.user.contract.UserInfoCallback;
import com.netease.awakening.modules.user.contract.UserTopView;
import com.netease.awakening.modules.user.presenter.UserInfoPresenter;
import com.netease.vopen.utils.ToastUtil;
import com.netease.vopen.view.tabviewpager.TabAdapter;
import com.netease.vopen.view.tabviewpager.TopViewPager;

public class UserInfoFragment extends BaseFragment implements ViewPager.OnPageChangeListener,
        RadioGroup.OnCheckedChangeListener, UserInfoCallback {
    private TopViewPager viewPager = null;
    private String userId = null;
    private LoadingView userLoadingView = null;

    private UserTopView topView = null;
    private RadioGroup tabGroup = null;
    private View tabChooseView = null;

    private UserInfoPresenter presenter = null;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Read before super.onCreate; getArguments must be non-null here or this throws.
        userId = getArguments().getString("user_id");
        super.onCreate(savedInstanceState);

        presenter = new UserInfoPresenter(this);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.user_info_layout;
    }

    @Override
    protected void initData() {
        // The header is built here but attached to the pager only once profile data arrives.
        topView = new UserTopView(getActivity());
        // Inflated with the application context and no parent; the pager takes it as its choose
        // view in initTabs.
        tabChooseView = View.inflate(BaseApplication.getInstance(), R.layout.user_top_radio_group_layout, null);
        tabGroup = (RadioGroup) tabChooseView.findViewById(R.id.radio_group);
        tabGroup.setOnCheckedChangeListener(this);
        userLoadingView = (LoadingView) rootView.findViewById(R.id.loading_view);
        userLoadingView.setRetryListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                presenter.loadUserInfo(userId);
                userLoadingView.showLoading();
            }
        });

        userLoadingView.showLoading();

        initTabs();
        getActivity().setTitle("");
    }

    private void initTabs() {
        viewPager = (TopViewPager) rootView.findViewById(R.id.tab_view);
        viewPager.setChooseView(tabChooseView);
        // Tabs are added in order 0, 1, 2, matching the page indexes used by onCheckedChanged and
        // onPageScrollStateChanged.
        TabAdapter adapter = new TabAdapter(getFragmentManager());

        UserIdeaFragment uideaFragment = new UserIdeaFragment();
        Bundle args = new Bundle();
        // One Bundle is shared by all three tab fragments.
        args.putString("user_id", userId);
        uideaFragment.setArguments(args);
        adapter.addTab(uideaFragment);

        // stored music
        UserStoreFragment storeFragment = new UserStoreFragment();
        storeFragment.setArguments(args);
        adapter.addTab(storeFragment);
        // subscribed collections
        UserSubcribeFragment collectionFragment = new UserSubcribeFragment();
        collectionFragment.setArguments(args);
        adapter.addTab(collectionFragment);

        viewPager.setAdapter(adapter);
        viewPager.getViewPager().addOnPageChangeListener(this);
    }

    @Override
    protected void initListeners() {
        // Sends the first profile request; the loading view shown in initData stays up until a
        // callback hides it or shows an error.
        presenter.loadUserInfo(userId);
    }

    @Override
    public void onUserInfoLoaded(UserInfoBean info) {
        // Loaded and saved results both fill the header, so one's own profile, which arrives as
        // saved, shows the same way; setTopView runs again on each result, including retries.
        topView.setData(info);
        viewPager.setTopView(topView);
        userLoadingView.hide();
    }

    @Override
    public void onUserInfoSaved(UserInfoBean info) {
        topView.setData(info);
        viewPager.setTopView(topView);
        userLoadingView.hide();
    }

    @Override
    public void onUserInfoFailed(String error) {
        // The loader's error text is shown as is, then the retry view appears.
        ToastUtil.showLongToast(BaseApplication.getInstance(), error);
        userLoadingView.showNetError();
    }

    @Override
    public void onStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each radio button to a page index; for example, change_sub moves the pager to page
        // 2.
        switch (checkedId) {
            case R.id.change_idea:
                viewPager.getViewPager().setCurrentItem(0);
                break;
            case R.id.change_like:
                viewPager.getViewPager().setCurrentItem(1);
                break;
            case R.id.change_sub:
                viewPager.getViewPager().setCurrentItem(2);
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // tabGroup.check below fires onCheckedChanged, which asks for the page that is already
        // current.
        int id = viewPager.getViewPager().getCurrentItem();

        // keep the tab buttons in sync with the page being settled on
        if (state == ViewPager.SCROLL_STATE_SETTLING) {
            switch (id) {
                case 0:
                    tabGroup.check(R.id.change_idea);
                    break;
                case 1:
                    tabGroup.check(R.id.change_like);
                    break;
                case 2:
                    tabGroup.check(R.id.change_sub);
                    break;
            }
        }
    }
}
