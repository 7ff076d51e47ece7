/*
 * Serves a ViewPager its pages directly from the list given at construction. getItem returns the
 * fragment at that position and getCount the list's size. The list is held, not copied, so a
 * change to its size only reaches the pager after notifyDataSetChanged.
 */
package com.lanrarel.puretie.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 表情面板ViewPager的适配器，每页一个EmojiFragment
 */
public class EmojiPanelAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public EmojiPanelAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments.size();
    }
}
