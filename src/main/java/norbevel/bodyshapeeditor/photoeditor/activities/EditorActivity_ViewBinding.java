/*
 * Binds views in EditorActivity's layout to the activity's fields by id, and clears those fields
 * again. The one-argument constructor searches from the window's decor view. The two-argument
 * constructor searches under any given root. Every lookup must succeed before the activity can use
 * its fields. unbind nulls all of them and may run only once.
 */
package norbevel.bodyshapeeditor.photoeditor.activities;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.xiaopo.flying.sticker.StickerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class EditorActivity_ViewBinding implements Unbinder {
  /**
   * Kept until unbind; null marks the binding as already cleared.
   */
  private EditorActivity target;

  public EditorActivity_ViewBinding(EditorActivity target) {
    // The decor view holds the whole window content, so this must run after the activity's layout
    // is set.
    this(target, target.getWindow().getDecorView());
  }

  public EditorActivity_ViewBinding(EditorActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class;
    // the quoted text names the field in that error. Every lookup below works the same way.
    target.stickerView = Utils.findRequiredViewAsType(source, R.id.sticker_view, "field 'stickerView'", StickerView.class);
    target.stickerContainer = Utils.findRequiredViewAsType(source, R.id.stickerContainer, "field 'stickerContainer'", RelativeLayout.class);
    target.fragmentLayout = Utils.findRequiredViewAsType(source, R.id.edit_fragment_layout, "field 'fragmentLayout'", FrameLayout.class);
    // All body and face tool labels from btnAbs through btnSkinColor are bound as plain TextViews.
    target.btnAbs = Utils.findRequiredViewAsType(source, R.id.text_abs, "field 'btnAbs'", TextView.class);
    target.btnChest = Utils.findRequiredViewAsType(source, R.id.text_chest, "field 'btnChest'", TextView.class);
    target.btnTattoo = Utils.findRequiredViewAsType(source, R.id.text_tattoo, "field 'btnTattoo'", TextView.class);
    target.btnMuscles = Utils.findRequiredViewAsType(source, R.id.text_muscles, "field 'btnMuscles'", TextView.class);
    target.btnSlim = Utils.findRequiredViewAsType(source, R.id.text_slim, "field 'btnSlim'", TextView.class);
    target.btnScale = Utils.findRequiredViewAsType(source, R.id.text_scale, "field 'btnScale'", TextView.class);
    target.btnRefine = Utils.findRequiredViewAsType(source, R.id.text_refine, "field 'btnRefine'", TextView.class);
    target.btnHips = Utils.findRequiredViewAsType(source, R.id.text_hips, "field 'btnHips'", TextView.class);
    target.btnAdjust = Utils.findRequiredViewAsType(source, R.id.text_adjust, "field 'btnAdjust'", TextView.class);
    target.btnFocus = Utils.findRequiredViewAsType(source, R.id.text_focus, "field 'btnFocus'", TextView.class);
    target.btnCrop = Utils.findRequiredViewAsType(source, R.id.text_crop, "field 'btnCrop'", TextView.class);
    target.btnRotate = Utils.findRequiredViewAsType(source, R.id.text_rotate, "field 'btnRotate'", TextView.class);
    target.btnBeard = Utils.findRequiredViewAsType(source, R.id.text_Beard, "field 'btnBeard'", TextView.class);
    target.btnSmooth = Utils.findRequiredViewAsType(source, R.id.text_smooth, "field 'btnSmooth'", TextView.class);
    target.btnCleanser = Utils.findRequiredViewAsType(source, R.id.text_cleanser, "field 'btnCleanser'", TextView.class);
    target.btnHair = Utils.findRequiredViewAsType(source, R.id.text_hair, "field 'btnHair'", TextView.class);
    target.btnHairColor = Utils.findRequiredViewAsType(source, R.id.text_hair_color, "field 'btnHairColor'", TextView.class);
    target.btnAccessories = Utils.findRequiredViewAsType(source, R.id.text_accessories, "field 'btnAccessories'", TextView.class);
    target.btnSkinColor = Utils.findRequiredViewAsType(source, R.id.text_skin_color, "field 'btnSkinColor'", TextView.class);
    // imageContainer is the ImageView with id edit_imageview.
    target.imageContainer = Utils.findRequiredViewAsType(source, R.id.edit_imageview, "field 'imageContainer'", ImageView.class);
    target.optionsLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_layout, "field 'optionsLayout'", RelativeLayout.class);
    target.categoryBody = Utils.findRequiredViewAsType(source, R.id.img_edit_category_body, "field 'categoryBody'", ImageView.class);
    target.categoryStickers = Utils.findRequiredViewAsType(source, R.id.img_edit_category_stickers, "field 'categoryStickers'", ImageView.class);
    target.categoryFilters = Utils.findRequiredViewAsType(source, R.id.img_edit_category_filters, "field 'categoryFilters'", ImageView.class);
    target.categoryAdjust = Utils.findRequiredViewAsType(source, R.id.img_edit_category_adjust, "field 'categoryAdjust'", ImageView.class);
    // Two option rows are bound as HorizontalScrollView and adjustLayout as LinearLayout; the
    // layout must use these exact classes or binding fails.
    target.bodyLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_body_layout, "field 'bodyLayout'", HorizontalScrollView.class);
    target.stickersLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_stickers_layout, "field 'stickersLayout'", HorizontalScrollView.class);
    target.adjustLayout = Utils.findRequiredViewAsType(source, R.id.edit_bottom_adjust_layout, "field 'adjustLayout'", LinearLayout.class);
    target.btnShare = Utils.findRequiredViewAsType(source, R.id.btn_share, "field 'btnShare'", FloatingActionButton.class);
    target.categotyLayout = Utils.findRequiredViewAsType(source, R.id.edit_category_layout, "field 'categotyLayout'", LinearLayout.class);
    // Fields follow the ids as written: stickerCancel takes floating_sticker_frag_done and
    // stickerDone takes floating_sticker_frag_close.
    target.stickerCancel = Utils.findRequiredViewAsType(source, R.id.floating_sticker_frag_done, "field 'stickerCancel'", FloatingActionButton.class);
    target.stickerDone = Utils.findRequiredViewAsType(source, R.id.floating_sticker_frag_close, "field 'stickerDone'", FloatingActionButton.class);
    target.rohitStickerContainer = Utils.findRequiredViewAsType(source, R.id.sticker_fragment_holder, "field 'rohitStickerContainer'", FrameLayout.class);
    target.mainFrameview = Utils.findRequiredViewAsType(source, R.id.main_frameView, "field 'mainFrameview'", FrameLayout.class);
  }

  @Override
  public void unbind() {
    EditorActivity target = this.target;
    // A second unbind call reaches this guard, because the first call has already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the guard holds even if a later line throws.
    this.target = null;

    // After this, every bound field on the activity is null, so any access to them after unbind
    // must handle null.
    target.stickerView = null;
    target.stickerContainer = null;
    target.fragmentLayout = null;
    target.btnAbs = null;
    target.btnChest = null;
    target.btnTattoo = null;
    target.btnMuscles = null;
    target.btnSlim = null;
    target.btnScale = null;
    target.btnRefine = null;
    target.btnHips = null;
    target.btnAdjust = null;
    target.btnFocus = null;
    target.btnCrop = null;
    target.btnRotate = null;
    target.btnBeard = null;
    target.btnSmooth = null;
    target.btnCleanser = null;
    target.btnHair = null;
    target.btnHairColor = null;
    target.btnAccessories = null;
    target.btnSkinColor = null;
    target.imageContainer = null;
    target.optionsLayout = null;
    target.categoryBody = null;
    target.categoryStickers = null;
    target.categoryFilters = null;
    target.categoryAdjust = null;
    target.bodyLayout = null;
    target.stickersLayout = null;
    target.adjustLayout = null;
    target.btnShare = null;
    target.categotyLayout = null;
    target.stickerCancel = null;
    target.stickerDone = null;
    target.rohitStickerContainer = null;
    target.mainFrameview = null;
  }
}
