/*
 * Turns the fragment's shared wallpaper list into a grid of rounded thumbnails plus one trailing
 * footer row, whose loading view the fragment switches with goMorDataFlag. The footer sits at
 * position wallpaperList.size() and exists only when the list is not empty, and getItemViewType,
 * getItemCount and onBindViewHolder all rely on that position. Each thumbnail view carries its
 * position as a tag, and the adapter itself is the click listener that turns that tag back into an
 * index for OnItemClickListener.
 */
package com.meldanix.nashco.musicedit.wallpagetwidget;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bumptech.glide.request.RequestOptions;
import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.tools.AppContext;
import com.meldanix.nashco.musicedit.tools.WallpaperEntity;

import java.util.List;

public class WallpaperItemAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    private List<WallpaperEntity.DataBean.DataListBean> wallpaperList;

    private OnItemClickListener mOnItemClickListener;

    public static final int MORDATA_TYPE = 0;
    public static final int CONTENT_TYPE = 1;
    private boolean morFlag;

    public interface OnItemClickListener {
        void onItemClick(int i);
    }



    /**
     * Shared by every thumbnail load: centre-crop first, then round the corners with a 15-pixel
     * radius.
     */
    private RequestOptions mRequestOptions;


    WallpaperItemAdapter(List<WallpaperEntity.DataBean.DataListBean> wallpaperList) {
        this.wallpaperList = wallpaperList;

        mRequestOptions = new RequestOptions();
        mRequestOptions.transform(new CenterCrop(),
                        new RoundedCorners(15));

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // MORDATA_TYPE is the footer and CONTENT_TYPE is a thumbnail, as chosen by
        // getItemViewType.
        if (viewType == MORDATA_TYPE) {
            // 创建加载更多的view holder
            return new FooterViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_load_more, null));
        } else if (CONTENT_TYPE == viewType) {
            // 创建 内容
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_wallpaper, null);
            // Clicks on thumbnails reach onClick below, which reads the position tag.
            view.setOnClickListener(this);
            return new ImageViewHolder(view);
        }

        return null;
    }

    /**
     * The footer position binds only its loading view's visibility, taken from morFlag. Every
     * other position binds a thumbnail.
     */
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // 绑定数据
        if (wallpaperList.size() == position) {
            ((FooterViewHolder) holder).loadingView.setVisibility(morFlag ? View.VISIBLE : View.GONE);
        } else {
            WallpaperEntity.DataBean.DataListBean bean = wallpaperList.get(position);
            // An item with isDownLoaded and status "3" loads from filelocalsavepath when that path
            // is non-empty. All other cases load getImage_small(). Every branch shows the same
            // drawable while loading and on error.
            if (bean.isDownLoaded && "3".equals(bean.fileDownLoadStauts)) {
                if(TextUtils.isEmpty(bean.filelocalsavepath))
                    Glide.with(AppContext.getContext())
                            .load(bean.getImage_small())
                            .apply(mRequestOptions)
                            .placeholder(R.drawable.wallpaper_bg_move)
                            .error(R.drawable.wallpaper_bg_move)
                            .into(((ImageViewHolder) holder).imageView);
                else
                    Glide.with(AppContext.getContext())
                            .load(bean.filelocalsavepath)
                            .apply(mRequestOptions)
                            .placeholder(R.drawable.wallpaper_bg_move)
                            .error(R.drawable.wallpaper_bg_move)
                            .into(((ImageViewHolder) holder).imageView);
            } else {
                Glide.with(AppContext.getContext())
                        .load(bean.getImage_small())
                        .apply(mRequestOptions)
                        .placeholder(R.drawable.wallpaper_bg_move)
                        .error(R.drawable.wallpaper_bg_move)
                        .into(((ImageViewHolder) holder).imageView);
            }

            // Set on every bind, so a recycled view always carries its current position for
            // onClick.
            holder.itemView.setTag(position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // One past the last item is the footer.
        if (position == wallpaperList.size()) {
            return MORDATA_TYPE;
        }

        return CONTENT_TYPE;
    }


    @Override
    public int getItemCount() {

        // A non-empty list adds one row for the footer, so 21 items give 22 rows. An empty list
        // gives 0 rows, so no footer shows before the first data arrives.
        if (wallpaperList.size() != 0)
            return wallpaperList.size() + 1;

        return wallpaperList.size();
    }


    void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        mOnItemClickListener = onItemClickListener;
    }

    /**
     * Stores whether the footer's loading view shows and rebinds only the footer row.
     */
    void goMorDataFlag(boolean isGo)
    {
        morFlag = isGo;
        notifyItemChanged(wallpaperList.size());
    }



    private int listSize;

    void setIndexListSize(int listSize)
    {
        this.listSize = listSize;
    }

    @Override
    public void onClick(View view) {

        if(mOnItemClickListener != null)
        {
            // The tag is the Integer position set in onBindViewHolder.
            mOnItemClickListener.onItemClick((Integer) view.getTag());
        }
    }

    /**
     * Holds the thumbnail ImageView of one content row.
     */
    private static class ImageViewHolder extends RecyclerView.ViewHolder {

        private ImageView imageView;


        private ImageViewHolder(@NonNull View itemView) {
            super(itemView);
            imageView = itemView.findViewById(R.id.wallpager_imgv);
        }
    }


    /**
     * Holds the footer's loading view, which onBindViewHolder shows or hides.
     */
    private static class FooterViewHolder extends RecyclerView.ViewHolder {

        private View loadingView;

        private FooterViewHolder(@NonNull View itemView) {
            super(itemView);

            loadingView = itemView.findViewById(R.id.footer_1);

        }
    }

}
