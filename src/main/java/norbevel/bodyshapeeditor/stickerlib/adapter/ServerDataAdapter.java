/*
 * Fills a RecyclerView grid with sticker preview images from a StickerItem array, one
 * sticker_grid_item view per entry. Items that already hold image bytes are shown from a bitmap
 * decoded in memory. For the others, Picasso fetches the preview thumbnail into the row's
 * ImageView.
 */
package norbevel.bodyshapeeditor.stickerlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.stickerlib.model.StickerItem;

import com.bodyshapeeditor.stickerlib.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * <p/>
 * A custom layout adapter for sticker previews
 */


public class ServerDataAdapter extends RecyclerView.Adapter<ServerDataAdapter.ViewHolder> {

    private StickerItem[] listOfStickers;

    private Context context;


    public ServerDataAdapter(StickerItem[] listOfStickers, Context context) {
        this.listOfStickers = listOfStickers;

        this.context = context;

    }

    @Override
    public ServerDataAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(context).inflate(R.layout.sticker_grid_item, null);
        return new ServerDataAdapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ServerDataAdapter.ViewHolder holder, final int position) {

        final StickerItem item = listOfStickers[position];

        // Any exception from decoding or from the Picasso request is printed, and the row keeps
        // whatever image it already showed.
        try {

            if (item.getImageBytes() != null) {

                Bitmap bitmapOrg = BitmapFactory.decodeByteArray(item.getPreviewimageBytes(), 0, item.getPreviewimageBytes().length);

                holder.itemView.setImageBitmap(bitmapOrg);

            } else {

                // Shows the progress animation while the thumbnail downloads and the error
                // drawable if the download fails. NO_CACHE and NO_STORE make Picasso skip its
                // memory cache on both read and write, so each bind fetches the image again.
                Picasso.with(context)
                        .load(item.getPreviewthumb_url())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(holder.itemView);

             }

        } catch (Exception e) {

            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // The row count is the array length; an empty array shows an empty grid.
        return listOfStickers.length;
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        /**
         * Holds the data_list_image view. It hides RecyclerView.ViewHolder's own itemView field,
         * so holder.itemView in this adapter refers to the image and not the row's root view.
         */
        public ImageView itemView;
        public ImageView btnDownload;
        public TextView proText;

        public ViewHolder(View view) {
            super(view);
            itemView = view.findViewById(R.id.data_list_image);
            btnDownload = view.findViewById(R.id.btn_sticker_download);

            proText = view.findViewById(R.id.sticker_grid_text);

        }
    }


}
