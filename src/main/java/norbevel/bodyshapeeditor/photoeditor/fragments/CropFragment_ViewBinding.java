/*
 * Binds a CropFragment's crop view, its nine aspect-ratio labels, and its done and cancel icons to
 * views in a given layout, then releases them on request. The constructor resolves each view by
 * resource id with a type check and writes it into the fragment's field. unbind reverses this
 * field by field. It may run only once per binding, because the second call finds no target and
 * throws.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.isseiaoki.simplecropview.CropImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class CropFragment_ViewBinding implements Unbinder {
  /**
   * This is set by the constructor and cleared by unbind. Its null state marks the binding as
   * already released.
   */
  private CropFragment target;

  public CropFragment_ViewBinding(CropFragment target, View source) {
    this.target = target;

    // If any id cannot be found in source, or its view cannot be cast to the requested class, an
    // exception names the field. Fields assigned before that point stay set.
    target.mCropView = Utils.findRequiredViewAsType(source, R.id.cropImageView, "field 'mCropView'", CropImageView.class);
    target.txtCropOriginal = Utils.findRequiredViewAsType(source, R.id.text_crop_original, "field 'txtCropOriginal'", TextView.class);
    target.txtCrop1_1 = Utils.findRequiredViewAsType(source, R.id.text_crop_1_1, "field 'txtCrop1_1'", TextView.class);
    target.txtCrop2_1 = Utils.findRequiredViewAsType(source, R.id.text_crop_2_1, "field 'txtCrop2_1'", TextView.class);
    target.txtCrop2_3 = Utils.findRequiredViewAsType(source, R.id.text_crop_2_3, "field 'txtCrop2_3'", TextView.class);
    target.txtCrop4_3 = Utils.findRequiredViewAsType(source, R.id.text_crop_4_3, "field 'txtCrop4_3'", TextView.class);
    target.txtCrop4_5 = Utils.findRequiredViewAsType(source, R.id.text_crop_4_5, "field 'txtCrop4_5'", TextView.class);
    target.txtCrop16_9 = Utils.findRequiredViewAsType(source, R.id.text_crop_16_9, "field 'txtCrop16_9'", TextView.class);
    target.txtCrop9_16 = Utils.findRequiredViewAsType(source, R.id.text_crop_9_16, "field 'txtCrop9_16'", TextView.class);
    target.txtCrop3_4 = Utils.findRequiredViewAsType(source, R.id.text_crop_3_4, "field 'txtCrop3_4'", TextView.class);
    target.saveCrop = Utils.findRequiredViewAsType(source, R.id.img_crop_done, "field 'saveCrop'", ImageView.class);
    target.cancelCrop = Utils.findRequiredViewAsType(source, R.id.img_crop_clear, "field 'cancelCrop'", ImageView.class);
  }

  @Override
  public void unbind() {
    CropFragment target = this.target;
    // This guard makes a repeated unbind fail loudly instead of silently clearing a fragment
    // again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set by the constructor is reset here, so after unbind the fragment holds no
    // references into the old view tree.
    target.mCropView = null;
    target.txtCropOriginal = null;
    target.txtCrop1_1 = null;
    target.txtCrop2_1 = null;
    target.txtCrop2_3 = null;
    target.txtCrop4_3 = null;
    target.txtCrop4_5 = null;
    target.txtCrop16_9 = null;
    target.txtCrop9_16 = null;
    target.txtCrop3_4 = null;
    target.saveCrop = null;
    target.cancelCrop = null;
  }
}
