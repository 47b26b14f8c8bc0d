/*
 * Fills SmoothFragment's view fields by finding each layout id in the inflated view, and resets
 * all eleven fields to null on unbind. Each lookup is required: a missing id or a view of another
 * type throws, naming the field it was meant for. Unbinding is one-shot; the target is dropped
 * first, so a second call throws IllegalStateException.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.glowlabels.android.ImageViewTouch;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class SmoothFragment_ViewBinding implements Unbinder {
  private SmoothFragment target;

  public SmoothFragment_ViewBinding(SmoothFragment target, View source) {
    this.target = target;

    // Field names do not always match their ids, e.g. closesmooth is bound to img_smooth_clear and
    // savesmooth to img_smooth_done, so search by id when tracing a view.
    target.textAutoSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth_auto, "field 'textAutoSmooth'", TextView.class);
    target.textManualSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth_manual, "field 'textManualSmooth'", TextView.class);
    target.closesmooth = Utils.findRequiredViewAsType(source, R.id.img_smooth_clear, "field 'closesmooth'", ImageView.class);
    target.savesmooth = Utils.findRequiredViewAsType(source, R.id.img_smooth_done, "field 'savesmooth'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.fingerPaint = Utils.findRequiredViewAsType(source, R.id.smooth_fingerpoint, "field 'fingerPaint'", ImageView.class);
    target.compareSmooth = Utils.findRequiredViewAsType(source, R.id.compare_smooth, "field 'compareSmooth'", ImageView.class);
    // Three fields use ImageViewTouch: beautyImg gets the background id, beautyImgFront the
    // foreground id and compareView the compare id.
    target.beautyImg = Utils.findRequiredViewAsType(source, R.id.smooth_imageview_background, "field 'beautyImg'", ImageViewTouch.class);
    target.beautyImgFront = Utils.findRequiredViewAsType(source, R.id.smooth_imageview_foreground, "field 'beautyImgFront'", ImageViewTouch.class);
    target.compareView = Utils.findRequiredViewAsType(source, R.id.smooth_imageview_compare, "field 'compareView'", ImageViewTouch.class);
    // mBrushSizeSeekBar is bound to the smooth_intensity_seekbar id.
    target.mBrushSizeSeekBar = Utils.findRequiredViewAsType(source, R.id.smooth_intensity_seekbar, "field 'mBrushSizeSeekBar'", AppCompatSeekBar.class);
  }

  @Override
  public void unbind() {
    SmoothFragment target = this.target;
    // Dropping the target before clearing the fields makes a repeated unbind fail the null check
    // above.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.textAutoSmooth = null;
    target.textManualSmooth = null;
    target.closesmooth = null;
    target.savesmooth = null;
    target.imgClear = null;
    target.fingerPaint = null;
    target.compareSmooth = null;
    target.beautyImg = null;
    target.beautyImgFront = null;
    target.compareView = null;
    target.mBrushSizeSeekBar = null;
  }
}
