/*
 * Binds a list of wallpaper beans to image cells loaded by Glide and forwards taps and long
 * presses, by adapter position, to one listener. The list is read live by getItemCount and
 * binding, so after the activity changes it the adapter must be notified before the grid shows it.
 */
package com.meldanix.nashco.musicedit.mainalldata;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity.DataBean.DataListBean;

import java.util.List;

/**
 * Image grid of the downloads or favorites list. A downloaded item shows its local file, any other
 * its small image. The list is shared with the activity by reference.
 */
public class ResourceAdapter extends RecyclerView.Adapter<ResourceAdapter.ImageViewHolder> {
    private List<DataListBean> dataList;
    private OnItemClickListener listener;

    public interface OnItemClickListener {
        void onItemClick(int position);

        void onItemLongClick(int position);
    }

    public ResourceAdapter(List<DataListBean> dataList) {
        this.dataList = dataList;
    }

    public void setDownLoadRecycOnItemclickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    @NonNull
    @Override
    public ImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_wallpaper, parent, false);
        ImageViewHolder holder = new ImageViewHolder(view);
        // The listener must be set before the first click, as it is read when the click happens.
        // The position is also looked up then, so it stays right after items move; RecyclerView
        // gives NO_POSITION (-1) for an item being removed.
        view.setOnClickListener(v -> listener.onItemClick(holder.getAdapterPosition()));
        view.setOnLongClickListener(v -> {
            listener.onItemLongClick(holder.getAdapterPosition());
            // Returning true consumes the long press, so no ordinary click follows it.
            return true;
        });
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageViewHolder holder, int position) {
        DataListBean bean = dataList.get(position);
        // Glide.with(view) ties the load to the view, and into clears the earlier load of a
        // recycled holder so an old image cannot land in the new cell.
        Glide.with(holder.imageView)
                .load(bean.isDownLoaded ? bean.filelocalsavepath : bean.getImage_small())
                .into(holder.imageView);
    }

    @Override
    public int getItemCount() {
        return dataList.size();
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        private ImageView imageView;

        private ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.wallpager_imgv);
        }
    }
}
