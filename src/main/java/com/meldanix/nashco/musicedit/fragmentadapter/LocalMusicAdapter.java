/*
 * Lists SongInfo rows in a RecyclerView from music_list_item, showing title, artist and duration.
 * onBindViewHolder tags each row view with its position, and every row shares this adapter as its
 * click listener. onClick reads the tag back and forwards it to the OnItemClickListener set
 * through setOnItemClickListener.
 */
package com.meldanix.nashco.musicedit.fragmentadapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.localmusic.SongInfo;

import java.util.List;

public class LocalMusicAdapter extends RecyclerView.Adapter<LocalMusicAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Held by reference, not copied. Changes made by the caller show up only after
     * notifyDataSetChanged.
     */
    private List<SongInfo> localList;

    private OnItemClickListener mRecycleOnItemClickListener;

    public LocalMusicAdapter(List<SongInfo> itemList) {
        localList = itemList;
    }


    @Override
    public int getItemCount() {
        return localList.size();
    }

    public static interface OnItemClickListener {
        void onItemClick(int position);
    }

    @Override
    public void onClick(View v) {
        if (mRecycleOnItemClickListener != null) {
            // The tag is the Integer position stored when the row was last bound. Without a
            // listener, taps are ignored.
            mRecycleOnItemClickListener.onItemClick((Integer) v.getTag());
        }
    }

    public void setOnItemClickListener(OnItemClickListener ln) {
        mRecycleOnItemClickListener = ln;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        SongInfo itemInfo = localList.get(position);
        holder.titleView.setText(itemInfo.title);
        holder.artistView.setText(itemInfo.artist);
        holder.detailView.setText(itemInfo.duration);

        // A recycled row gets a new tag here, so a click always reports the current position.
        holder.itemView.setTag(position);
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.music_list_item, null);
        // One listener, the adapter, serves every row created here.
        inflate.setOnClickListener(this);

        return new ViewHolder(inflate);
    }

    static class ViewHolder extends RecyclerView.ViewHolder {

        private TextView titleView;
        private TextView artistView;
        private TextView detailView;


        private ViewHolder(@NonNull View itemView) {
            super(itemView);
            titleView = itemView.findViewById(R.id.item_music_title);
            artistView = itemView.findViewById(R.id.item_music_artist);
            detailView = itemView.findViewById(R.id.item_music_detail);

        }

    }


}
