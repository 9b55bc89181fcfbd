/*
 * Pager adapter that serves a caller-supplied list of fragments by position, with page titles
 * taken from a parallel list.
 */
package com.norvarel.bridge.function.uploadimage;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.view.ViewGroup;

import java.util.List;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    List<Fragment> fragments = null;
    List<CharSequence> titles = null;

    public ImagePagerAdapter(FragmentManager fm, List<Fragment> fragments, List<CharSequence> titles) {
        super(fm);
        this.fragments = fragments;
        this.titles = titles;
    }

    /**
     * super is not called, so this adapter does not remove or save pages that leave the pager's
     * window.
     */
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
    }

    @Override
    public int getCount() {
        return fragments.size();
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }


    @Override
    public CharSequence getPageTitle(int position) {
        // titles must be non-null and at least as long as fragments for this to return a title.
        return titles.get(position);
    }
}
