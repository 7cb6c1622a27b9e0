/*
 * Binds DownOrShoucActivity's four annotated view fields by looking each id up in the given root
 * view, and unbind sets them back to null. Calling unbind a second time throws.
 */
package com.meldanix.nashco.musicedit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldanix.nashco.musicedit.R;

public class DownOrShoucActivity_ViewBinding implements Unbinder {
  private DownOrShoucActivity target;

  @UiThread
  public DownOrShoucActivity_ViewBinding(DownOrShoucActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an error naming the field in the string when the id is
    // missing or the view has another type.
    target.mLoadText = Utils.findRequiredViewAsType(source, R.id.loadedText, "field 'mLoadText'", TextView.class);
    target.mBackView = Utils.findRequiredViewAsType(source, R.id.page_head_back, "field 'mBackView'", ImageView.class);
    target.titleName = Utils.findRequiredViewAsType(source, R.id.head_text, "field 'titleName'", TextView.class);
    target.mRecycleView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'mRecycleView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DownOrShoucActivity target = this.target;
    // target doubles as the bound flag: it is nulled first, so a second unbind call hits this
    // check and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mLoadText = null;
    target.mBackView = null;
    target.titleName = null;
    target.mRecycleView = null;
  }
}
