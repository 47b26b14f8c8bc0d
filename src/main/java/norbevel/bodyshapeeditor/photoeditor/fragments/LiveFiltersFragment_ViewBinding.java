/*
 * Connects a LiveFiltersFragment to its inflated layout. The constructor finds the GPU preview,
 * the cancel and done buttons and the filter list by id, checks their types and stores them in the
 * fragment, and unbind clears them again.
 */
package norbevel.bodyshapeeditor.photoeditor.fragments;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import jp.co.cyberagent.android.gpuimage.GPUImageView;

public class LiveFiltersFragment_ViewBinding implements Unbinder {
    private LiveFiltersFragment target;

    /**
     * A missing view or a wrong type makes the required lookup throw and name the field.
     */
    public LiveFiltersFragment_ViewBinding(LiveFiltersFragment liveFiltersFragment, View view) {
        this.target = liveFiltersFragment;
        liveFiltersFragment.mGPUImageView = (GPUImageView) Utils.findRequiredViewAsType(view, R.id.gpu_livefilter, "field 'mGPUImageView'", GPUImageView.class);
        liveFiltersFragment.filterCancelBtn = (ImageView) Utils.findRequiredViewAsType(view, R.id.img_livefilters_clear, "field 'filterCancelBtn'", ImageView.class);
        liveFiltersFragment.filterDoneBtn = (ImageView) Utils.findRequiredViewAsType(view, R.id.img_livefilters_done, "field 'filterDoneBtn'", ImageView.class);
        liveFiltersFragment.filtersList = (RecyclerView) Utils.findRequiredViewAsType(view, R.id.live_filters_gallery, "field 'filtersList'", RecyclerView.class);
    }

    public void unbind() {
        // The target is cleared first, so a second unbind finds it null and throws
        // IllegalStateException.
        LiveFiltersFragment liveFiltersFragment = this.target;
        if (liveFiltersFragment != null) {
            this.target = null;
            liveFiltersFragment.mGPUImageView = null;
            liveFiltersFragment.filterCancelBtn = null;
            liveFiltersFragment.filterDoneBtn = null;
            liveFiltersFragment.filtersList = null;
            return;
        }
        throw new IllegalStateException("Bindings already cleared.");
    }
}
