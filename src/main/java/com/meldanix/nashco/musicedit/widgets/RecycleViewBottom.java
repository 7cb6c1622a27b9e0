package com.meldanix.nashco.musicedit.widgets;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A RecyclerView that tells its listener when a downward scroll reaches the bottom.
 */
public class RecycleViewBottom extends RecyclerView {
    private RecycleDownListener recycleDownListener;

    public interface RecycleDownListener {
        void bottomRecycle();
    }

    public RecycleViewBottom(@NonNull Context context) {
        super(context);
    }

    public RecycleViewBottom(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RecycleViewBottom(@NonNull Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setRecycleDownListener(RecycleDownListener listener) {
        recycleDownListener = listener;
    }

    /**
     * Only a real downward scroll counts: layout passes report dy 0, so a list shorter than the
     * view does not fire. The bottom is the adapter's last item laid out: canScrollVertically
     * estimates a grid's height per item, not per row, and stays true there.
     */
    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        if (dy > 0 && getChildAdapterPosition(getChildAt(getChildCount() - 1)) == getAdapter().getItemCount() - 1
                && recycleDownListener != null) {
            recycleDownListener.bottomRecycle();
        }
    }
}
