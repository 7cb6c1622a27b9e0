/*
 * Pages a fixed list of views into a ViewPager. instantiateItem adds the view at the given
 * position to the container and returns that view as the page key. isViewFromObject compares the
 * key by identity, and destroyItem removes the key from the container.
 */
package com.meldanix.nashco.musicedit.fragments;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MusicPageAdapter extends PagerAdapter {

    private List<View> mAdapterList;

    MusicPageAdapter(List<View> list){
        mAdapterList = list;
    }


    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public int getCount() {
        return mAdapterList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        container.addView(mAdapterList.get(position));
        return mAdapterList.get(position);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view==object;
    }
}
