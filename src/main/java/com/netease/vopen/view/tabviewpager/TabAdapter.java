/*
 * Serves ScrollChild pages to a ViewPager as fragments, kept in one list in the order they were
 * added. addTab rejects anything that is not also a Fragment, which is what lets getItem cast each
 * entry back to Fragment. getTab returns the same entry as a ScrollChild for scroll checks.
 */
package com.netease.vopen.view.tabviewpager;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加的页面必须是Fragment，否则会抛异常
 */
public class TabAdapter<T extends ScrollChild> extends FragmentPagerAdapter {

    List<T> tabs = new ArrayList<>();

    public TabAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Override
    public Fragment getItem(int position) {
        return (Fragment) tabs.get(position);
    }

    public ScrollChild getTab(int position) {
        return tabs.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return "1";
    }

    public void addTab(T fragment) {
        if (fragment instanceof Fragment) {
            tabs.add(fragment);
        } else {
            throw new ClassCastException("Element you want add is not a Fragment");
        }
    }
}
