/*
 * Fills MuscleFragment's view fields by looking up each layout id in the inflated view, and clears
 * them again on unbind. Each lookup is required, so a missing id or a view of the wrong type stops
 * binding with an exception naming the field. After unbind the fragment's view fields are null,
 * and a second unbind throws IllegalStateException.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class MuscleFragment_ViewBinding implements Unbinder {
  private MuscleFragment target;

  /**
   * The source is the fragment's inflated root; all seven fields are set here.
   */
  public MuscleFragment_ViewBinding(MuscleFragment target, View source) {
    this.target = target;

    target.muscleSeekBar = Utils.findRequiredViewAsType(source, R.id.muscle_seekbar, "field 'muscleSeekBar'", AppCompatSeekBar.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.imgmuscleDone = Utils.findRequiredViewAsType(source, R.id.img_muscle_done, "field 'imgmuscleDone'", ImageView.class);
    target.imgmuscleClear = Utils.findRequiredViewAsType(source, R.id.img_muscle_clear, "field 'imgmuscleClear'", ImageView.class);
    target.muscleLayout = Utils.findRequiredViewAsType(source, R.id.muscleLayout, "field 'muscleLayout'", RelativeLayout.class);
    target.mGPUImageView = Utils.findRequiredViewAsType(source, R.id.gpuimage, "field 'mGPUImageView'", GPUImageView.class);
  }

  @Override
  public void unbind() {
    MuscleFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target first makes any later unbind fail the null check above.
    this.target = null;

    target.muscleSeekBar = null;
    target.imgDone = null;
    target.imgClear = null;
    target.imgmuscleDone = null;
    target.imgmuscleClear = null;
    target.muscleLayout = null;
    target.mGPUImageView = null;
  }
}
