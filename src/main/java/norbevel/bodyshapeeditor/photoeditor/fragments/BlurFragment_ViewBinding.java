/*
 * ButterKnife binding that looks up each view by its id in the inflated layout and assigns it to
 * the matching package-visible field of BlurFragment. The constructor must run before the fragment
 * touches any bound view, and unbind clears the fields again.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.view.SquareImageView;
import norbevel.bodyshapeeditor.photoeditor.view.SquareRelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BlurFragment_ViewBinding implements Unbinder {
  private BlurFragment target;

  @UiThread
  public BlurFragment_ViewBinding(BlurFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType fails with an exception naming the field if the id is absent or the
    // view has a different type, so the layout must contain all nine views.
    target.photo = Utils.findRequiredViewAsType(source, R.id.blur_photo, "field 'photo'", SquareImageView.class);
    target.squareLayout = Utils.findRequiredViewAsType(source, R.id.blur_layout_photo, "field 'squareLayout'", SquareRelativeLayout.class);
    target.blurIntensitySeekBar = Utils.findRequiredViewAsType(source, R.id.blur_intensity_seekbar, "field 'blurIntensitySeekBar'", AppCompatSeekBar.class);
    target.circularBlur = Utils.findRequiredViewAsType(source, R.id.text_blur_round, "field 'circularBlur'", TextView.class);
    target.linearBlur = Utils.findRequiredViewAsType(source, R.id.text_blur_linear, "field 'linearBlur'", TextView.class);
    target.blurLayout = Utils.findRequiredViewAsType(source, R.id.layout_blur, "field 'blurLayout'", RelativeLayout.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.closeBlur = Utils.findRequiredViewAsType(source, R.id.img_blur_clear, "field 'closeBlur'", ImageView.class);
    target.saveBlur = Utils.findRequiredViewAsType(source, R.id.img_blur_done, "field 'saveBlur'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BlurFragment target = this.target;
    // A second unbind finds target already null and throws, so each binding can be cleared only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first marks the binding as used before the fields are nulled, so the
    // fragment no longer holds references to the views.
    this.target = null;

    target.photo = null;
    target.squareLayout = null;
    target.blurIntensitySeekBar = null;
    target.circularBlur = null;
    target.linearBlur = null;
    target.blurLayout = null;
    target.adjustLayout = null;
    target.closeBlur = null;
    target.saveBlur = null;
  }
}
