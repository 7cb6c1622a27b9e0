/*
 * Binds MainActivity's tab bar, pager and SD card text fields by id from the given root view, and
 * unbind nulls them. A second unbind throws.
 */
package com.meldanix.nashco.musicedit.activity;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldanix.nashco.musicedit.R;
import com.google.android.material.tabs.TabLayout;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Each lookup fails with a message naming the field when the id is missing or the view is of
    // another type.
    target.mTablelayout = Utils.findRequiredViewAsType(source, R.id.tablayout, "field 'mTablelayout'", TabLayout.class);
    target.mPagerView = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'mPagerView'", ViewPager.class);
    target.sdCardSetting = Utils.findRequiredViewAsType(source, R.id.sdCard, "field 'sdCardSetting'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // The target is cleared before the fields, so after one unbind any further call throws instead
    // of nulling again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTablelayout = null;
    target.mPagerView = null;
    target.sdCardSetting = null;
  }
}
