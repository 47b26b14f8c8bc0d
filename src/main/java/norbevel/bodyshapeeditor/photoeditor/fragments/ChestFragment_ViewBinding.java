/*
 * Wires a ChestFragment's view fields to views inside an inflated layout and later drops those
 * references. The constructor looks up thirteen views by resource id, checks each one's type, and
 * stores it in the fragment's matching field. unbind clears the same fields and forgets the
 * fragment. The calls must run in order: construct once after the layout exists, then unbind at
 * most once. A second unbind throws IllegalStateException.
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

public class ChestFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment whose fields are filled. It is non-null from construction until unbind, and
   * unbind uses that to detect a repeated call.
   */
  private ChestFragment target;

  public ChestFragment_ViewBinding(ChestFragment target, View source) {
    this.target = target;

    // Each lookup searches the given source view tree. If the id is absent or the view has the
    // wrong class, it fails with an exception whose message includes the quoted field description,
    // so construction stops at the first bad view.
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.beard_sticker_view, "field 'stickerView'", StickerView.class);
    target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.beardContainer, "field 'stickerContainer'", RelativeLayout.class);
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
    ChestFragment target = this.target;
    // A null target means unbind already ran, and the bindings are not cleared twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is forgotten before its fields are cleared, so any later unbind call reaches the
    // exception above.
    this.target = null;

    // Nulling every field releases the views, so the fragment no longer keeps the discarded layout
    // reachable.
    target.stickerView = null;
    target.stickerContainer = null;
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
