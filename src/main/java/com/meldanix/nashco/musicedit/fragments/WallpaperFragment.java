/*
 * Shows wallpaper categories as ViewPager pages with a WallpaperTitleTable tab strip.
 * onViewCreated gives a WallpaperItemPageAdapter an empty list. onActivityCreated then builds one
 * WallpaperTitleBean per title on a background thread, pairing the wallpaperTitle and
 * wallpaper_category_id arrays by index, and posts the result to the main thread. That post fills
 * the shared list, passes it to the adapter, links the tab strip to the pager and builds its tabs.
 */
package com.meldanix.nashco.musicedit.fragments;

import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.tools.AppContext;
import com.meldanix.nashco.musicedit.wallpagetwidget.WallpaperItemPageAdapter;
import com.meldanix.nashco.musicedit.wallpagetwidget.WallpaperTitleBean;
import com.meldanix.nashco.musicedit.wallpagetwidget.WallpaperTitleTable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class WallpaperFragment extends Fragment {

    private View mWalRootView;

    private WallpaperTitleTable mTitleView;
    private ViewPager mViewPager;
    private WallpaperItemPageAdapter mWallpaperItemPageAdapter;
    private List<WallpaperTitleBean> wallpaperList;

    private ExecutorService mExectur;
    /**
     * Made in onCreate on the main thread, so the post in onActivityCreated runs there.
     */
    private Handler handler;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if(mWalRootView==null){
            mWalRootView = inflater.inflate(R.layout.wallpaper_fragment_layout,null);
        }
        return mWalRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mTitleView = mWalRootView.findViewById(R.id.wallpaper_table);
        mViewPager = mWalRootView.findViewById(R.id.wallpaper_view_pager);

         // Starts empty and is filled in place by the post in onActivityCreated.
         wallpaperList = new ArrayList<>();
         mWallpaperItemPageAdapter = new WallpaperItemPageAdapter(wallpaperList,getChildFragmentManager());
        mViewPager.setAdapter(mWallpaperItemPageAdapter);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // mExectur exists here because onCreate, which creates it, runs before onActivityCreated.
        mExectur.execute(()->{
                List<WallpaperTitleBean> wallpaperTitleBeans = new ArrayList<>();

                String[] wallpaperTi = AppContext.getContext().getResources().getStringArray(R.array.wallpaperTitle);
                int[] wallpaperId =  AppContext.getContext().getResources().getIntArray(R.array.wallpaper_category_id);

                // Runs once per title. Index i reads both arrays, so the id array must be at least
                // as long as the title array. Example: titles {A,B} with ids {7,9} give the beans
                // (7,A) and (9,B).
                for (int i = 0,m=wallpaperTi.length; i < m; i++) {
                    WallpaperTitleBean titleBean = new WallpaperTitleBean();
                    titleBean.categoryId = wallpaperId[i];
                     titleBean.title = wallpaperTi[i];

                     wallpaperTitleBeans.add(titleBean);
                }

                // The views and the adapter are touched only inside this post, on the main thread.
                handler.post(()->{
                    wallpaperList.clear();
                    wallpaperList.addAll(wallpaperTitleBeans);
                    mWallpaperItemPageAdapter.updateAdapterData(wallpaperList);

                    // Runs after the adapter has the new list, so the tab strip is linked and its
                    // tabs are built only once the titles are in place.
                    mTitleView.setViewPager(mViewPager);
                    mTitleView.buildTabs();
                    mWallpaperItemPageAdapter.notifyDataSetChanged();
                });

        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        handler = new Handler();
        mExectur = Executors.newCachedThreadPool();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
