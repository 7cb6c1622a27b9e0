/*
 * Connects MusicEditActivity's view fields to the views of an inflated layout. The constructor
 * looks up each id under source, casts it to the field's type and assigns it, and unbind sets the
 * same fields back to null. The target reference is held only between the two calls, so unbind can
 * succeed only once.
 */
package com.meldanix.nashco.musicedit.activity;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.meldanix.nashco.musicedit.R;
import com.meldanix.nashco.musicedit.widgets.DoubleSlideSeekBar;

public class MusicEditActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by the first unbind; a null value means the bindings are
   * already gone.
   */
  private MusicEditActivity target;

  @UiThread
  public MusicEditActivity_ViewBinding(MusicEditActivity target, View source) {
    this.target = target;

    // Each lookup passes a description naming the field, which appears in the exception thrown
    // when the id is missing or the view has another type.
    target.mPlaySeekbar = Utils.findRequiredViewAsType(source, R.id.play_seekbar, "field 'mPlaySeekbar'", SeekBar.class);
    target.mBeginTime = Utils.findRequiredViewAsType(source, R.id.begin_time, "field 'mBeginTime'", TextView.class);
    target.mAllTime = Utils.findRequiredViewAsType(source, R.id.all_time, "field 'mAllTime'", TextView.class);
    target.mPlayBtn = Utils.findRequiredViewAsType(source, R.id.play_btn, "field 'mPlayBtn'", ImageView.class);
    target.mRollTextView = Utils.findRequiredViewAsType(source, R.id.roll_text, "field 'mRollTextView'", TextView.class);
    target.mDoubleSlideSeekBar = Utils.findRequiredViewAsType(source, R.id.double_seekbar, "field 'mDoubleSlideSeekBar'", DoubleSlideSeekBar.class);
    target.mIndexText = Utils.findRequiredViewAsType(source, R.id.index_text, "field 'mIndexText'", TextView.class);
    target.mBegin = Utils.findRequiredViewAsType(source, R.id.begin, "field 'mBegin'", TextView.class);
    target.mSet = Utils.findRequiredViewAsType(source, R.id.set, "field 'mSet'", TextView.class);
    target.mMoveText = Utils.findRequiredViewAsType(source, R.id.move_text, "field 'mMoveText'", TextView.class);
    target.mPlayImage = Utils.findRequiredViewAsType(source, R.id.play_image, "field 'mPlayImage'", ProgressBar.class);
    target.mStopImage = Utils.findRequiredViewAsType(source, R.id.stop_image, "field 'mStopImage'", ImageView.class);
    target.mPlayRightView = Utils.findRequiredViewAsType(source, R.id.play_right_view, "field 'mPlayRightView'", ImageView.class);
    target.mStopRightView = Utils.findRequiredViewAsType(source, R.id.stop_right_view, "field 'mStopRightView'", ImageView.class);
    target.mAutioView = Utils.findRequiredViewAsType(source, R.id.autio_view, "field 'mAutioView'", LinearLayout.class);
    target.mSetView = Utils.findRequiredViewAsType(source, R.id.set_view, "field 'mSetView'", LinearLayout.class);
    target.mPhoenMusci = Utils.findRequiredViewAsType(source, R.id.phoen_musci, "field 'mPhoenMusci'", TextView.class);
    target.mNoteiMusic = Utils.findRequiredViewAsType(source, R.id.notei_music, "field 'mNoteiMusic'", TextView.class);
    target.mNaozhong = Utils.findRequiredViewAsType(source, R.id.naozhong, "field 'mNaozhong'", TextView.class);
    target.mAllMusic = Utils.findRequiredViewAsType(source, R.id.all_music, "field 'mAllMusic'", TextView.class);
    target.mBeginVideoView = Utils.findRequiredViewAsType(source, R.id.begin_video_view, "field 'mBeginVideoView'", TextView.class);
  }

  /**
   * Subclasses that override this must call it, as the CallSuper annotation requires.
   */
  @Override
  @CallSuper
  public void unbind() {
    MusicEditActivity target = this.target;
    // A second call finds target null and throws instead of clearing the fields again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Once the fields are nulled the activity no longer holds its views, and any later use of them
    // before another bind fails with a null reference.
    target.mPlaySeekbar = null;
    target.mBeginTime = null;
    target.mAllTime = null;
    target.mPlayBtn = null;
    target.mRollTextView = null;
    target.mDoubleSlideSeekBar = null;
    target.mIndexText = null;
    target.mBegin = null;
    target.mSet = null;
    target.mMoveText = null;
    target.mPlayImage = null;
    target.mStopImage = null;
    target.mPlayRightView = null;
    target.mStopRightView = null;
    target.mAutioView = null;
    target.mSetView = null;
    target.mPhoenMusci = null;
    target.mNoteiMusic = null;
    target.mNaozhong = null;
    target.mAllMusic = null;
    target.mBeginVideoView = null;
  }
}
