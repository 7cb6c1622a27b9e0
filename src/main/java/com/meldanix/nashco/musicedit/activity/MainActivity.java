/*
 * Hosts three fragments in a ViewPager and keeps it in step with a TabLayout. Each listener drives
 * the other: a swipe selects the tab, and a tab tap moves the pager. onCreate also prepares the
 * media directories and registers a receiver that lasts until onDestroy. On the edit-page
 * broadcast, the receiver switches the music fragment's own inner pager to its second page.
 */
package com.meldanix.nashco.musicedit.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.fragments.MusicFragment;
import com.meldanix.nashco.musicedit.fragments.SettingFragment;
import com.meldanix.nashco.musicedit.fragments.WallpaperFragment;
import com.meldanix.nashco.musicedit.mainalldata.ViewPagerAdapter;
import com.meldanix.nashco.musicedit.tools.MediaFileHelper;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Hosts the wallpaper, settings and music pages in a ViewPager with a tab bar.
 */
public class MainActivity extends AppCompatActivity {
    @BindView(R.id.tablayout)
    TabLayout mTablelayout;
    @BindView(R.id.viewpager)
    ViewPager mPagerView;
    @BindView(R.id.sdCard)
    TextView sdCardSetting;
    /**
     * Kept as a field so the receiver can reach the music fragment's inner pager after onCreate.
     */
    private MusicFragment mMusicFragment;
    public final int REQUESTSDCARD = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The order of adds fixes the pager positions: 0 is wallpaper, 1 is settings, 2 is music.
        List<Fragment> data = new ArrayList<>();
        mMusicFragment = new MusicFragment();
        data.add(new WallpaperFragment());
        data.add(new SettingFragment());
        data.add(mMusicFragment);
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), data);
        mPagerView.setAdapter(pagerAdapter);
        // The two listeners do not loop: setCurrentItem to the current page fires no
        // onPageSelected, and selecting an already selected tab goes to onTabReselected.
        mPagerView.addOnPageChangeListener(pageChangeListener);
        mTablelayout.addOnTabSelectedListener(tabSelectedListener);
        // Runs before the receiver is registered, so the directories are prepared before any
        // edit-page broadcast is handled.
        MediaFileHelper.initDirectories();
        // Listens while the activity exists, also while the music editor covers it and sends the
        // edit-page broadcast. This is paired with the unregister in onDestroy.
        registerReceiver(broadcastReceiver, new IntentFilter(MediaFileHelper.editPageTag));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            // Ignored when the receiver is not registered
        }
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (MediaFileHelper.editPageTag.equals(action)) {
                // The receiver can fire before or without the music fragment's views existing, so
                // each step returns early on null.
                if (null == mPagerView || null == mMusicFragment) return;
                ViewPager viewPager = mMusicFragment.getmMusicPage();
                if (null == viewPager) return;
                // Index 1 is the second page of the music fragment's own pager, not of mPagerView.
                viewPager.setCurrentItem(1);
            }
        }
    };

    private ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int i, float v, int i1) {

        }

        @Override
        public void onPageSelected(int i) {
            // The pager position is used directly as the tab index, so tabs and pages must be in
            // the same order.
            mTablelayout.getTabAt(i).select();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private TabLayout.OnTabSelectedListener tabSelectedListener = new TabLayout.OnTabSelectedListener() {
        @Override
        public void onTabUnselected(TabLayout.Tab tab) {

        }

        @Override
        public void onTabSelected(TabLayout.Tab tab) {
            // Moves the outer pager to the tab's position, e.g. tapping the third tab shows the
            // music page at index 2.
            mPagerView.setCurrentItem(tab.getPosition());
        }

        @Override
        public void onTabReselected(TabLayout.Tab tab) {

        }
    };
}
