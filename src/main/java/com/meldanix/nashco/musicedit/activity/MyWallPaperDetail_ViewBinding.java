/*
 * ButterKnife view binding for MyWallPaperDetail, created when that activity calls
 * ButterKnife.bind(this). The constructor finds each view by id inside source and stores it in the
 * matching field of the activity. findRequiredViewAsType throws if a view is missing or of another
 * type, and the quoted field name appears in that error. unbind nulls the same fields and may run
 * only once.
 */
package com.meldanix.nashco.musicedit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldanix.nashco.musicedit.R;

public class MyWallPaperDetail_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind. A null value means the bindings are already cleared.
   */
  private MyWallPaperDetail target;

  @UiThread
  public MyWallPaperDetail_ViewBinding(MyWallPaperDetail target, View source) {
    this.target = target;

    target.mShowWallpaperImage = Utils.findRequiredViewAsType(source, R.id.main_wapplpaer_image, "field 'mShowWallpaperImage'", ImageView.class);
    target.mBackImage = Utils.findRequiredViewAsType(source, R.id.wallpaper_detail_back, "field 'mBackImage'", ImageView.class);
    target.mDownProgress = Utils.findRequiredViewAsType(source, R.id.downprogressbar, "field 'mDownProgress'", ProgressBar.class);
    target.mSetWallpaper = Utils.findRequiredViewAsType(source, R.id.wallpaper_detail_set_wallpaper, "field 'mSetWallpaper'", TextView.class);
    target.shouc = Utils.findRequiredViewAsType(source, R.id.wallpaper_collection, "field 'shouc'", ImageView.class);
    target.mDownLoad = Utils.findRequiredViewAsType(source, R.id.wallpaper_detail_down_icon, "field 'mDownLoad'", TextView.class);
    target.mShare = Utils.findRequiredViewAsType(source, R.id.wallpaper_detail_share, "field 'mShare'", TextView.class);
    target.shoucView = Utils.findRequiredViewAsType(source, R.id.shoucView, "field 'shoucView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWallPaperDetail target = this.target;
    // A second unbind fails fast instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared first, so this binder no longer holds the activity even while the
    // fields are being nulled.
    this.target = null;

    target.mShowWallpaperImage = null;
    target.mBackImage = null;
    target.mDownProgress = null;
    target.mSetWallpaper = null;
    target.shouc = null;
    target.mDownLoad = null;
    target.mShare = null;
    target.shoucView = null;
  }
}
