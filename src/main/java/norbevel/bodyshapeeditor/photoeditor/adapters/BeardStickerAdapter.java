/*
 * Supplies a RecyclerView with sticker previews from a fixed StickerItem array and keeps track of
 * one highlighted row. Each bind shows a preview, decoded from the item's bytes or fetched by
 * Picasso. It then shows or hides the selection overlay by comparing the row's position with the
 * shared selected index. A tap moves that index and asks the adapter to redraw the previous and
 * the tapped rows, so only the tapped row ends up with a visible overlay.
 */
package norbevel.bodyshapeeditor.photoeditor.adapters;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.stickerlib.model.StickerItem;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class BeardStickerAdapter extends RecyclerView.Adapter<BeardStickerAdapter.StickerViewHolder> {

    /**
     * Indexed directly by adapter position, and its length is the item count.
     */
    private StickerItem[] listOfStickers;
    private Context context;
    /**
     * Adapter position of the highlighted row; -1 matches no row, so nothing is highlighted until
     * the first tap.
     */
    private int selected = -1;

    public BeardStickerAdapter(StickerItem[] listOfStickers, Context context) {
        this.listOfStickers = listOfStickers;
        this.context = context;
    }

    @NonNull
    @Override
    public StickerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the row view itself.
        View view = LayoutInflater.from(context).inflate(R.layout.beard_adapter_view, parent, false);

        return new StickerViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final StickerViewHolder holder,final int position) {

        // Read before the try, so a position outside the array throws here rather than being
        // caught below.
        final StickerItem item = listOfStickers[position];
        try {

            // Stickers that carry preview bytes get their preview decoded locally. The rest load a
            // preview thumbnail from their URL.
            if(item.getPreviewimageBytes()!=null) {

                // Decoded synchronously during the bind; undecodable bytes give a null bitmap,
                // which leaves the image empty.
                Bitmap bmp = BitmapFactory.decodeByteArray(item.getPreviewimageBytes(), 0, item.getPreviewimageBytes().length);
                holder.stickerImage.setImageBitmap(bmp);
            }
            else {

                // The memory cache is neither read nor written, so each bind fetches again; the
                // progress drawable shows meanwhile and the error drawable on failure.
                Picasso.with(context)
                        .load(item.getPreviewthumb_url())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(holder.stickerImage);
            }
           // Both branches set visibility because holders are recycled; an overlay left visible by
           // an earlier row would otherwise stay on.
           if (position == selected) {
                holder.layoutSelect.setVisibility(View.VISIBLE);

            } else {
                holder.layoutSelect.setVisibility(View.INVISIBLE);

            }

            // The listener captures the bind-time position. Example: selected is 3 and row 5 is
            // tapped, so old becomes 3, selected becomes 5, and rows 3 and 5 rebind, hiding one
            // overlay and showing the other.
            holder.rootView.setOnClickListener(v -> {
                // A second tap on the highlighted row returns early, so it does not clear the
                // selection.
                if (selected == position) {
                    return;
                }
                int old = selected;
                selected = position;
                notifyItemChanged(old);
                notifyItemChanged(position);


            });


        } catch (Exception e) {
            // Any failure while binding is printed and swallowed, and the row keeps whatever was
            // set before the failure.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return listOfStickers.length;
    }

    /**
     * Finds the image, overlay and tap target once per inflated row, so binds do no view lookups.
     */
    public class StickerViewHolder extends RecyclerView.ViewHolder {
        private ImageView stickerImage;
        private FrameLayout layoutSelect;
        private RelativeLayout rootView;
        public StickerViewHolder(@NonNull View itemView) {
            super(itemView);

            stickerImage = itemView.findViewById(R.id.beard_sticker_view_item);
            layoutSelect = itemView.findViewById(R.id.beard_adapder_view_secondary);
            rootView = itemView.findViewById(R.id.beard_adapter_root_view);
        }
    }
}
