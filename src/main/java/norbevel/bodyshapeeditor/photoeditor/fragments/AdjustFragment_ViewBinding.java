/*
 * Connects each @BindView field of AdjustFragment to its view in the inflated layout by id and
 * type, and clears those fields again on unbind. ButterKnife.bind in AdjustFragment.onCreateView
 * creates an instance of this class. A renamed field or a removed view id there must therefore
 * match here.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class AdjustFragment_ViewBinding implements Unbinder {
  /**
   * Non-null while the views are bound; unbind sets it to null to mark the bindings as cleared.
   */
  private AdjustFragment target;

  public AdjustFragment_ViewBinding(AdjustFragment target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field from the quoted description when the id is
    // missing or the view has another type, so a layout mismatch shows up at bind time.
    target.adjustSeekBar = Utils.findRequiredViewAsType(source, R.id.adjust_seekbar, "field 'adjustSeekBar'", AppCompatSeekBar.class);
    target.txtBrightness = Utils.findRequiredViewAsType(source, R.id.text_brightness, "field 'txtBrightness'", TextView.class);
    target.txtContrast = Utils.findRequiredViewAsType(source, R.id.text_contrast, "field 'txtContrast'", TextView.class);
    target.txtSaturation = Utils.findRequiredViewAsType(source, R.id.text_saturation, "field 'txtSaturation'", TextView.class);
    target.txtHue = Utils.findRequiredViewAsType(source, R.id.text_hue, "field 'txtHue'", TextView.class);
    target.txtSharpen = Utils.findRequiredViewAsType(source, R.id.text_sharpen, "field 'txtSharpen'", TextView.class);
    target.txtShadows = Utils.findRequiredViewAsType(source, R.id.text_shadows, "field 'txtShadows'", TextView.class);
    target.txtVignette = Utils.findRequiredViewAsType(source, R.id.text_vignette, "field 'txtVignette'", TextView.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.imgAdjustDone = Utils.findRequiredViewAsType(source, R.id.img_adjust_done, "field 'imgAdjustDone'", ImageView.class);
    target.imgAdjustClear = Utils.findRequiredViewAsType(source, R.id.img_adjust_clear, "field 'imgAdjustClear'", ImageView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
  }

  @Override
  public void unbind() {
    AdjustFragment target = this.target;
    // A second unbind throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every bound field so the fragment no longer references the views; code reading them
    // afterwards gets null.
    target.adjustSeekBar = null;
    target.txtBrightness = null;
    target.txtContrast = null;
    target.txtSaturation = null;
    target.txtHue = null;
    target.txtSharpen = null;
    target.txtShadows = null;
    target.txtVignette = null;
    target.imgDone = null;
    target.imgClear = null;
    target.imgAdjustDone = null;
    target.imgAdjustClear = null;
    target.adjustLayout = null;
    target.mGPUImageView = null;
  }
}
