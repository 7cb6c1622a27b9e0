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

/**
 * Binds the detail screen's eight view fields by resource id. Every lookup is required, so a
 * missing view or a wrong view type fails at bind time.
 */
public class MyWallPaperDetail_ViewBinding implements Unbinder {
  private MyWallPaperDetail target;

  @UiThread
  public MyWallPaperDetail_ViewBinding(MyWallPaperDetail target, View source) {
    this.target = target;

    target.mShowWallpaperImage = Utils.findRequiredViewAsType(source, 2131296524, "field 'mShowWallpaperImage'", ImageView.class);
    target.mBackImage = Utils.findRequiredViewAsType(source, 2131296436, "field 'mBackImage'", ImageView.class);
    target.mDownProgress = Utils.findRequiredViewAsType(source, 2131296425, "field 'mDownProgress'", ProgressBar.class);
    target.mSetW = Utils.findRequiredViewAsType(source, 2131296701, "field 'mSetW'", TextView.class);
    target.shouc = Utils.findRequiredViewAsType(source, 2131296705, "field 'shouc'", ImageView.class);
    target.mDownLoad = Utils.findRequiredViewAsType(source, 2131296424, "field 'mDownLoad'", TextView.class);
    target.mFenX = Utils.findRequiredViewAsType(source, 2131296703, "field 'mFenX'", TextView.class);
    target.shoucView = Utils.findRequiredViewAsType(source, 2131296707, "field 'shoucView'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MyWallPaperDetail target = this.target;
    // A second unbind throws, because the first one clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // The fields are nulled so the activity stops holding the views.
    target.mShowWallpaperImage = null;
    target.mBackImage = null;
    target.mDownProgress = null;
    target.mSetW = null;
    target.shouc = null;
    target.mDownLoad = null;
    target.mFenX = null;
    target.shoucView = null;
  }
}
