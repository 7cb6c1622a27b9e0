/*
 * Shows the saved downloads or favorites as a three-column wallpaper grid, chosen by the int extra
 * "down_or_shouc". onCreate binds the views, hands the adapter a list, and starts loadData on a
 * cached thread pool. loadData queries the matching DAO from DatabaseHolder off the UI thread. It
 * then posts the result back with runOnUiThread, either filling the shared list or showing the
 * no-data text.
 */
package com.meldanix.nashco.musicedit.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.model.DatabaseHolder;
import com.meldanix.nashco.musicedit.mainalldata.ResourceAdapter;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownOrShoucActivity extends Activity {

    @BindView(R.id.loadedText)
    TextView mLoadText;
    @BindView(R.id.page_head_back)
    ImageView mBackView;
    @BindView(R.id.head_text)
    TextView titleName;
    @BindView(R.id.recyclerView)
    RecyclerView mRecycleView;
    /**
     * 2 selects the download list; any other value selects the favorites, both for the title and
     * for the query in loadData.
     */
    int listType;
    private ExecutorService executor;
    /**
     * The same list object is given to the adapter in onCreate and is changed in place, only on
     * the UI thread, before notifyDataSetChanged.
     */
    List<WallpaperEntity.DataBean.DataListBean> dataList;
    ResourceAdapter adapter;
    Intent detailIntent;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        }
        setContentView(R.layout.activity_down_or_sc);
        ButterKnife.bind(this);

        // With no extra the value falls back to 2, so the screen shows downloads unless the caller
        // passes another type.
        listType = getIntent().getIntExtra("down_or_shouc", 2);
        dataList = new ArrayList<>();
        adapter = new ResourceAdapter(dataList);
        mRecycleView.setAdapter(adapter);
        GridLayoutManager manager = new GridLayoutManager(this, 3);
        mRecycleView.setLayoutManager(manager);

        // A cached pool runs each loadData call on an idle or new thread, so a retry tap can run
        // while an earlier load is still going.
        executor = Executors.newCachedThreadPool();
        loadData();

        mBackView.setOnClickListener(v -> finish());
        if (2 == listType) {
            titleName.setText(R.string.nashco_down);
        } else {
            titleName.setText(R.string.nashco_sc);
        }
        // Tapping the empty-state text loads again. Each load replaces what dataList holds, so
        // loads that overlap show each wallpaper once.
        mLoadText.setOnClickListener(v -> loadData());
    }

    private void loadData() {

        // The database queries run on the pool thread; only the posted runnables touch the views
        // and dataList.
        executor.execute(() -> {
            detailIntent = new Intent(DownOrShoucActivity.this, MyWallPaperDetail.class);
            adapter.setDownLoadRecycOnItemclickListener(new DownOrShoucItemListener(DownOrShoucActivity.this));
            List<WallpaperEntity.DataBean.DataListBean> data;
            // Type 2 lists the downloads, any other type the favorites
            if (2 == listType) {
                data = DatabaseHolder.getInstance().getDownloadDao().queryCompleted();
            } else {
                data = DatabaseHolder.getInstance().getFavoriteDao().getAllFavorites();
            }
            // Items shown by an earlier load are not cleared here; the no-data text just becomes
            // visible over the grid.
            if (data == null || data.size() == 0) {
                runOnUiThread(() -> {
                    mLoadText.setVisibility(View.VISIBLE);
                    mLoadText.setText(R.string.nashco_nvdo_data);
                });
            } else {
                runOnUiThread(() -> {
                    mLoadText.setVisibility(View.GONE);
                    dataList.clear();
                    dataList.addAll(data);
                    adapter.notifyDataSetChanged();
                });
            }

        });
    }
}
