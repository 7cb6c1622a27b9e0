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
 * Hosts the wallpaper and settings pages in a ViewPager with a tab bar.
 */
public class MainActivity extends AppCompatActivity {
    @BindView(R.id.tablayout)
    TabLayout mTablelayout;
    @BindView(R.id.viewpager)
    ViewPager mPagerView;
    @BindView(R.id.sdCard)
    TextView sdCardSetting;
    private MusicFragment mMusicFragment;
    public final int REQUESTSDCARD = 1;

    @Override
    @RequiresApi(api = Build.VERSION_CODES.N)
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= 23) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_main);
        ButterKnife.bind(this);
        // The order of adds fixes the pager positions: 0 is wallpaper, 1 is settings.
        List<Fragment> data = new ArrayList<>();
        mMusicFragment = new MusicFragment();
        data.add(new WallpaperFragment());
        data.add(new SettingFragment());
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), data);
        mPagerView.setAdapter(pagerAdapter);
        mPagerView.addOnPageChangeListener(pageChangeListener);
        mTablelayout.a(tabSelectedListener);
        MediaFileHelper.initDirectories();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Listens only while the screen is resumed. This is paired with the unregister in onStop.
        registerReceiver(broadcastReceiver, new IntentFilter(MediaFileHelper.editPageTag));
    }

    @Override
    protected void onStop() {
        super.onStop();
        // onStop can run without a matching onResume, so the receiver may not be registered at
        // this point.
        try {
            unregisterReceiver(broadcastReceiver);
        } catch (Exception e) {
            // Ignored when the receiver is not registered
        }
    }

    /**
     * On the edit-page broadcast, switches the music fragment's inner pager to its second page,
     * index 1.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (TextUtils.isEmpty(action)) return;
            if (MediaFileHelper.editPageTag.equals(action)) {
                // If the pager, the fragment or its inner pager is missing, the broadcast is a
                // no-op instead of a crash.
                if (null == mPagerView || null == mMusicFragment) return;
                ViewPager viewPager = mMusicFragment.getmMusicPage();
                if (null == viewPager) return;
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
            mTablelayout.a(i).h();
        }

        @Override
        public void onPageScrollStateChanged(int i) {

        }
    };

    private TabLayout.d tabSelectedListener = new TabLayout.d() {
        @Override
        public void a(TabLayout.g tab) {

        }

        @Override
        public void b(TabLayout.g tab) {
            mPagerView.setCurrentItem(tab.c());
        }

        @Override
        public void c(TabLayout.g tab) {

        }
    };
}
