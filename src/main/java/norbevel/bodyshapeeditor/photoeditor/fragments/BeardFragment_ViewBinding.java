/*
 * Attaches a BeardFragment to the views of its inflated layout and later detaches them. The
 * constructor looks up thirteen views by resource id inside the source view and stores each, cast
 * to its widget type, in a field of the fragment, and unbind clears those same fields. The two
 * calls form a pair: unbind may run once after construction, and a second call throws.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.glowlabels.android.ImageViewTouch;
import norbevel.xiaopo.flying.sticker.StickerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class BeardFragment_ViewBinding implements Unbinder {
  /**
   * Fragment being bound; it becomes null once unbind has run, which is how a repeated unbind is
   * detected.
   */
  private BeardFragment target;

  public BeardFragment_ViewBinding(BeardFragment target, View source) {
    this.target = target;

    // Each lookup is required: if the id is absent under source, or the view found is not of the
    // given class, Utils throws with the quoted field name in its message. A layout edit that
    // drops or retypes one of these views therefore fails here, when the fragment binds.
    target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.beardContainer, "field 'stickerContainer'", RelativeLayout.class);
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.beard_sticker_view, "field 'stickerView'", StickerView.class);
    target.mImageView = Utils.findRequiredViewAsType(source, R.id.beard_frameImageview, "field 'mImageView'", ImageViewTouch.class);
    target.mBeardClear = Utils.findRequiredViewAsType(source, R.id.img_beard_clear, "field 'mBeardClear'", ImageView.class);
    target.mBeardDone = Utils.findRequiredViewAsType(source, R.id.img_beard_done, "field 'mBeardDone'", ImageView.class);
    target.clearFragment = Utils.findRequiredViewAsType(source, R.id.beard_img_clear, "field 'clearFragment'", ImageView.class);
    target.comparebeard = Utils.findRequiredViewAsType(source, R.id.compare_beard, "field 'comparebeard'", ImageView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.beard_adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
    target.beardListView = Utils.findRequiredViewAsType(source, R.id.beard_recycler_view, "field 'beardListView'", RecyclerView.class);
    target.beardCatTexts = Utils.findRequiredViewAsType(source, R.id.beard_category_recycler_view, "field 'beardCatTexts'", RecyclerView.class);
    target.stickerOpacitySeekbar = Utils.findRequiredViewAsType(source, R.id.beard_intensity_seekbar, "field 'stickerOpacitySeekbar'", AppCompatSeekBar.class);
    target.titleText = Utils.findRequiredViewAsType(source, R.id.beard_title_text, "field 'titleText'", TextView.class);
    target.closeStcker = Utils.findRequiredViewAsType(source, R.id.close_sticker_view, "field 'closeStcker'", RelativeLayout.class);
  }

  @Override
  public void unbind() {
    BeardFragment target = this.target;
    // The target is copied to a local and the field cleared before any view is released, so a
    // second unbind sees null and throws instead of running again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulls every field the constructor set, so the fragment no longer holds these views; fragment
    // code that runs after unbind must not touch them.
    target.stickerContainer = null;
    target.stickerView = null;
    target.mImageView = null;
    target.mBeardClear = null;
    target.mBeardDone = null;
    target.clearFragment = null;
    target.comparebeard = null;
    target.adjustLayout = null;
    target.beardListView = null;
    target.beardCatTexts = null;
    target.stickerOpacitySeekbar = null;
    target.titleText = null;
    target.closeStcker = null;
  }
}
