/*
 * Shows filter previews from an array of drawable resource ids, loaded by Glide, and highlights
 * one tapped row. All rows share one selected index. A tap moves it and rebinds the old and the
 * new row, so only the tapped row shows its overlay.
 */
package norbevel.bodyshapeeditor.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;

import com.bumptech.glide.Glide;

public class FiltersAdapter extends RecyclerView.Adapter<FiltersAdapter.ViewHolder>{
    private Context mContext;
    /**
     * Resource ids handed to Glide; the array length is the item count.
     */
    private int[] liveFilters;

    /**
     * -1 until the first tap, so no row starts highlighted.
     */
    private int selected = -1;

    public FiltersAdapter (FragmentActivity fragmentActivity,final int[] filters){
       mContext = fragmentActivity;
       liveFilters = filters;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated with a null parent, so root layout params from the XML are not applied to the
        // row.
        View view = LayoutInflater.from(mContext).inflate(R.layout.filters_adapter_view, null);




        return new FiltersAdapter.ViewHolder(view);
    }



    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
         // Loads asynchronously into this holder's ImageView; a rebind replaces the view's earlier
         // request.
         Glide.with(mContext)
                 .load(liveFilters[position])
                 .into(holder.filterImage);
        // Visibility is set in both cases because a recycled holder may still show an older row's
        // overlay.
        holder.layoutSelect.setVisibility(position == selected ? View.VISIBLE : View.INVISIBLE);

        // The listener captures the bind-time position and returns early for the selected row.
        // Example: selected is 0 and row 2 is tapped, so rows 0 and 2 are redrawn.
        holder.rootView.setOnClickListener(v -> {
            if (selected == position) {
                return;
            }
            int old = selected;
            selected = position;
            notifyItemChanged(old);
            notifyItemChanged(position);

        });


    }



    @Override
    public int getItemCount() {
        return liveFilters.length;
    }

    public class ViewHolder extends  RecyclerView.ViewHolder {

        private ImageView filterImage;
        private RelativeLayout rootView;
        private FrameLayout layoutSelect;
        public ViewHolder(View itemView) {
            super(itemView);
            filterImage = itemView.findViewById(R.id.filter_view_item);
            rootView = itemView.findViewById(R.id.filterImage);
            layoutSelect = itemView.findViewById(R.id.filter_view_secondary);

        }
    }
}
