/*
 * Hosts a two-page message screen: a ViewPager with two MsgFragment pages and two tab layouts
 * above it. Tapping a tab marks it selected and moves the pager. Swiping the pager reports the new
 * page back through onPageSelected. Both paths end in setTabSelected, so exactly one tab stays
 * selected. initData must attach the adapter before the first selectTab call so the tabs match the
 * pager's starting page.
 */
package com.netease.awakening.modules.me.ui;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;

import com.netease.awakeing.base.ui.BaseActivity;
import com.netease.awakening.R;

public class MsgActivity extends BaseActivity {

    public static void start(Context context) {
        Intent i=new Intent(context, MsgActivity.class);
        context.startActivity(i);
    }

    /**
     * Hold the page fragments most recently built by the adapter's getItem; each stays null until
     * the pager creates that page.
     */
    public MsgFragment cmtFragment, upFragment;
    public RelativeLayout cmtLayout, upLayout;
    public ViewPager viewPager;

    @Override
    protected int getLayoutId() {
        return R.layout.msg_main_activity;
    }

    @Override
    protected void initData() {
        cmtLayout = (RelativeLayout) findViewById(R.id.msg_tab_cmt_layout);
        cmtLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                refresh();
            }
        });
        upLayout = (RelativeLayout) findViewById(R.id.msg_tab_up_layout);
        upLayout.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                selectUpTab();
            }
        });
        viewPager = (ViewPager) findViewById(R.id.msg_viewPager);
        viewPager.setAdapter(new ClassBreakTabAdapter(getSupportFragmentManager()));
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                MsgActivity.this.selectTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // Syncs the tab highlight with the page the pager starts on; on a fresh pager that is page
        // 0, the comment tab.
        selectTab(viewPager.getCurrentItem());
    }

    private void refresh() {
        showCmtTab();
        viewPager.setCurrentItem(0);
    }

    private void selectUpTab() {
        showUpTab();
        viewPager.setCurrentItem(1);
    }

    /**
     * Maps a page index to a tab: 0 selects the comment tab, while 1 and any other index select
     * the other tab.
     */
    public void selectTab(int position) {
        switch (position) {
            case 0:
                showCmtTab();
                break;
            case 1:
            default:
                showUpTab();
        }
    }

    private void showCmtTab() {
        setTabSelected(true);
    }

    private void showUpTab() {
        setTabSelected(false);
    }

    /**
     * Gives the two tabs opposite selected states, so true highlights only the comment tab and
     * false only the other one.
     */
    private void setTabSelected(boolean isCmt) {
        cmtLayout.setSelected(isCmt);
        upLayout.setSelected(!isCmt);
    }

    public class ClassBreakTabAdapter extends FragmentPagerAdapter {

        public ClassBreakTabAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * FragmentPagerAdapter calls this only when a page's fragment is not already in the
         * fragment manager. Page 0 gets operator 1 and page 1 gets operator 2, which MsgFragment
         * sends as its request parameter.
         */
        @Override
        public Fragment getItem(int position) {
            switch (position) {
                case 0:
                    cmtFragment = MsgFragment.newInstance(1);
                    return cmtFragment;
                case 1:
                    upFragment = MsgFragment.newInstance(2);
                    return upFragment;
                default:
                    cmtFragment = MsgFragment.newInstance(1);
                    return cmtFragment;
            }
        }

        @Override
        public int getCount() {
            return 2;
        }

    }

    @Override
    protected void initListeners() {

    }

}
