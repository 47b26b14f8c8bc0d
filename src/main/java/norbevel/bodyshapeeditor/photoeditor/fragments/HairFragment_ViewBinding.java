/*
 * Connects a HairFragment to its inflated layout: the constructor looks up thirteen views by id,
 * checks each one against the expected view class and stores it in the matching fragment field.
 * unbind later clears those same fields. Between the two calls the binding holds the fragment as
 * its target, so it must be created after the layout exists and unbound once the views are no
 * longer used.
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

public class HairFragment_ViewBinding implements Unbinder {
    /**
     * The fragment whose fields were filled. It becomes null after unbind, which is how a repeated
     * unbind is detected.
     */
    private HairFragment target;

    /**
     * Each lookup is required: a missing id, or a view of another class, makes ButterKnife throw
     * and name the field from the quoted description. The layout must therefore contain all
     * thirteen ids with these view types.
     */
    public HairFragment_ViewBinding(HairFragment hairFragment, View view) {
        this.target = hairFragment;
        hairFragment.stickerView = (StickerView) Utils.findRequiredViewAsType(view, R.id.hair_sticker_view, "field 'stickerView'", StickerView.class);
        hairFragment.stickerContainer = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.hairContainer, "field 'stickerContainer'", RelativeLayout.class);
        hairFragment.mImageView = (ImageViewTouch) Utils.findRequiredViewAsType(view, R.id.hair_frameImageview, "field 'mImageView'", ImageViewTouch.class);
        hairFragment.mHairClear = (ImageView) Utils.findRequiredViewAsType(view, R.id.img_hair_clear, "field 'mHairClear'", ImageView.class);
        hairFragment.mHairDone = (ImageView) Utils.findRequiredViewAsType(view, R.id.img_hair_done, "field 'mHairDone'", ImageView.class);
        hairFragment.clearFragment = (ImageView) Utils.findRequiredViewAsType(view, R.id.hair_img_clear, "field 'clearFragment'", ImageView.class);
        hairFragment.comparehair = (ImageView) Utils.findRequiredViewAsType(view, R.id.compare_hair, "field 'comparehair'", ImageView.class);
        hairFragment.adjustLayout = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.hair_adjustLayout, "field 'adjustLayout'", RelativeLayout.class);
        hairFragment.hairListView = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.hair_recycler_view, "field 'hairListView'", RecyclerView.class);
        hairFragment.hairCatTexts = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.hair_category_recycler_view, "field 'hairCatTexts'", RecyclerView.class);
        hairFragment.stickerOpacitySeekbar = (AppCompatSeekBar) Utils.findRequiredViewAsType(view, R.id.hair_intensity_seekbar, "field 'stickerOpacitySeekbar'", AppCompatSeekBar.class);
        hairFragment.titleText = (TextView) Utils.findRequiredViewAsType(view, R.id.hair_title_text, "field 'titleText'", TextView.class);
        hairFragment.closeStcker = (RelativeLayout) Utils.findRequiredViewAsType(view, R.id.close_sticker_view, "field 'closeStcker'", RelativeLayout.class);
    }

    public void unbind() {
        // Clears the target first, then every view field, so the fragment no longer holds the
        // views. A second call finds the target null and throws IllegalStateException.
        HairFragment hairFragment = this.target;
        if (hairFragment != null) {
            this.target = null;
            hairFragment.stickerView = null;
            hairFragment.stickerContainer = null;
            hairFragment.mImageView = null;
            hairFragment.mHairClear = null;
            hairFragment.mHairDone = null;
            hairFragment.clearFragment = null;
            hairFragment.comparehair = null;
            hairFragment.adjustLayout = null;
            hairFragment.hairListView = null;
            hairFragment.hairCatTexts = null;
            hairFragment.stickerOpacitySeekbar = null;
            hairFragment.titleText = null;
            hairFragment.closeStcker = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
