/*
 * Shows a two-row settings list and opens DownOrShoucActivity for the tapped row. onCreate builds
 * the Intent. onViewCreated finds the ListView and sets the tap handler. onActivityCreated fills
 * the adapter so that position 0 is My Collection and position 1 is My Downloads. The tapped
 * position picks the down_or_shouc extra that goes with the Intent.
 */
package com.meldanix.nashco.musicedit.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.activity.DownOrShoucActivity;
import com.meldanix.nashco.musicedit.fragmentadapter.SettingItem;
import com.meldanix.nashco.musicedit.fragmentadapter.SettingItemAdapter;

import java.util.ArrayList;
import java.util.List;

public class SettingFragment extends Fragment{

    private View mRootView;
    private ListView mSettingListView;

    private Intent downorshoucIntent;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflated only on the first call. Later view recreations reuse the same tree.
        if(mRootView==null){
            mRootView = inflater.inflate(R.layout.setting_fragment_layout,null);


        }
        return mRootView;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mSettingListView = mRootView.findViewById(R.id.setting_list_view);

        // downorshoucIntent is built in onCreate, which runs before any tap can reach this
        // handler.
        mSettingListView.setOnItemClickListener((parent,view1,position,id)->{

            // Row 0 (My Collection) sends 1 and row 1 (My Downloads) sends 2. The same Intent is
            // reused, and each tap rewrites the extra.
            if(position==0){
                downorshoucIntent.putExtra("down_or_shouc",1);
            }else if(1==position){
                downorshoucIntent.putExtra("down_or_shouc",2);
            }

            startActivity(downorshoucIntent);

        });

    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        List<SettingItem> settingItems = new ArrayList<>();

        // The adapter gets the list while it is still empty. The notifyDataSetChanged call below
        // makes the ListView read the two items added afterwards.
        SettingItemAdapter adapter = new SettingItemAdapter(settingItems);
        mSettingListView.setAdapter(adapter);

        SettingItem setting1 = new SettingItem();
        SettingItem setting2 = new SettingItem();

        setting1.title = "My Collection";
        setting1.iconRes = R.drawable.folder_favorite;

        setting2.title = "My Downloads";
        setting2.iconRes = R.drawable.download_folder;

        settingItems.add(setting1);
        settingItems.add(setting2);

        adapter.notifyDataSetChanged();

    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        downorshoucIntent = new Intent(getActivity(),DownOrShoucActivity.class);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


}
