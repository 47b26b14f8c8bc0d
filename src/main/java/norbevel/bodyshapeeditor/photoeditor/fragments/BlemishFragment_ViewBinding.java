/*
 * Attaches a BlemishFragment to nine views of its inflated layout and later detaches them. The
 * constructor finds each view by resource id under the source view and stores it, cast to its
 * widget type, in a fragment field; unbind nulls the same fields. unbind may run once after
 * construction, and a second call throws.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.appcompat.widget.AppCompatSeekBar;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.view.ImageViewSpotSingleTap;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BlemishFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; null after unbind, which marks the bindings as cleared.
   */
  private BlemishFragment target;

  public BlemishFragment_ViewBinding(BlemishFragment target, View source) {
    this.target = target;

    // Each lookup is required: a missing id or a view of another class makes Utils throw, naming
    // the quoted field, so layout and fragment must agree before the fragment can bind.
    target.blemishContainer = Utils.findRequiredViewAsType(source, R.id.blemish_container, "field 'blemishContainer'", RelativeLayout.class);
    target.closeblemish = Utils.findRequiredViewAsType(source, R.id.img_blemish_clear, "field 'closeblemish'", ImageView.class);
    target.saveblemish = Utils.findRequiredViewAsType(source, R.id.img_blemish_done, "field 'saveblemish'", ImageView.class);
    target.imgDone = Utils.findRequiredViewAsType(source, R.id.img_done, "field 'imgDone'", ImageView.class);
    target.imgClear = Utils.findRequiredViewAsType(source, R.id.img_clear, "field 'imgClear'", ImageView.class);
    target.compareblemish = Utils.findRequiredViewAsType(source, R.id.compare_blemish, "field 'compareblemish'", ImageView.class);
    target.undoBlemish = Utils.findRequiredViewAsType(source, R.id.undo_blemish, "field 'undoBlemish'", ImageView.class);
    target.brushSizeSeekbar = Utils.findRequiredViewAsType(source, R.id.blemish_intensity_seekbar, "field 'brushSizeSeekbar'", AppCompatSeekBar.class);
    target.blemishClearView = Utils.findRequiredViewAsType(source, R.id.blemish_removal_view, "field 'blemishClearView'", ImageViewSpotSingleTap.class);
  }

  @Override
  public void unbind() {
    BlemishFragment target = this.target;
    // The field is cleared before the views are released, so a repeated unbind throws instead of
    // running twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // After these nulls the fragment holds none of the bound views, and its code must not touch
    // them.
    target.blemishContainer = null;
    target.closeblemish = null;
    target.saveblemish = null;
    target.imgDone = null;
    target.imgClear = null;
    target.compareblemish = null;
    target.undoBlemish = null;
    target.brushSizeSeekbar = null;
    target.blemishClearView = null;
  }
}
