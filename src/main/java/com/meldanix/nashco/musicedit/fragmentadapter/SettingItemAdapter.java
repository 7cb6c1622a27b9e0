/*
 * Feeds a ListView one setting_item_layout row per SettingItem, showing its icon and title.
 * getView inflates a row only when the ListView passes no view to reuse, and it keeps the icon and
 * title views in a ViewHolder stored as the row's tag.
 */
package com.meldanix.nashco.musicedit.fragmentadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldanix.nashco.musicedit.R;

import java.util.List;

public class SettingItemAdapter extends BaseAdapter {


    private List<SettingItem> items;

    public SettingItemAdapter(List<SettingItem> itemList){

        items = itemList;
    }


    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {

        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, since items carry no id of their own.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder vh = null;
        if(convertView==null){
            convertView= LayoutInflater.from(parent.getContext()).inflate(R.layout.setting_item_layout,null);
            vh = new ViewHolder();
            vh.icon = convertView.findViewById(R.id.setting_item_icon);
            vh.title = convertView.findViewById(R.id.setting_item_title);
            convertView.setTag(vh);
        }else{
            // A reused row carries the ViewHolder attached when it was inflated, so its views need
            // no new lookup.
            vh = (ViewHolder) convertView.getTag();
        }
        SettingItem settingItem = items.get(position);
        // Both fields are set on every call, because a reused row still shows the item it was last
        // given.
        vh.icon.setImageResource(settingItem.iconRes);
        vh.title.setText(settingItem.title);

        return convertView;
    }

    private static class ViewHolder{
        private ImageView icon;
        private TextView  title;


    }
}
