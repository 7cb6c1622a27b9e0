/*
 * Gives a ViewPager one WallpaperFragmentItem per WallpaperTitleBean, with the bean's title as the
 * page title. getItem creates and initialises each fragment and adds it to mSet, and destroyItem
 * removes the fragment in its own transaction and drops it from the set. Because getItemPosition
 * returns POSITION_NONE, every page is rebuilt when the pager is notified, so a list given to
 * updateAdapterData takes effect then.
 */
package com.meldanix.nashco.musicedit.wallpagetwidget;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.fragment.app.FragmentTransaction;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class WallpaperItemPageAdapter extends FragmentPagerAdapter {


    private List<WallpaperTitleBean> mDataList;
    private int contentSize;
    private FragmentManager fms;
    private Set<WallpaperFragmentItem> mSet;

    public WallpaperItemPageAdapter(List<WallpaperTitleBean> mDataList, @NonNull FragmentManager fm) {
        // Only the fragment of the visible page reaches the resumed state.
        super(fm,BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.mDataList = mDataList;
        fms = fm;
        // Cached count that getCount returns, so the page count changes only through
        // updateAdapterData.
        contentSize = this.mDataList.size();
        mSet = new HashSet<>();
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        super.destroyItem(container, position, object);
        if (position <= getCount()) {
            FragmentTransaction trans = fms.beginTransaction();
            trans.remove((Fragment) object);
            trans.commitAllowingStateLoss();
            mSet.remove(object);
        }
    }

    @Override
    public int getCount() {
        return contentSize;
    }

    @NonNull
    @Override
    public Fragment getItem(int i) {
        WallpaperFragmentItem itemPage = WallpaperFragmentItem.newInstance();
        itemPage.initOnePageData(mDataList.get(i));
        mSet.add(itemPage);
        return itemPage;
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // Treats every existing page as gone, so a data change recreates all fragments.
        return POSITION_NONE;
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return mDataList.get(position).title;
    }


    public void updateAdapterData(List<WallpaperTitleBean> updateList)
    {
        // A null or empty list is ignored and the old pages stay.
        if(updateList != null && updateList.size() > 0)
        {
            mDataList = updateList;
            contentSize = mDataList.size();

        }
    }
}
