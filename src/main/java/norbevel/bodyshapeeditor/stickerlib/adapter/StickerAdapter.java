/*
 * Backs an AdapterView grid of full sticker images from a StickerItem array and reuses inflated
 * rows through a holder stored in each view's tag. Items that carry image bytes are decoded into a
 * bitmap on the UI thread. The rest are loaded by Picasso from their actual item URL.
 */
package norbevel.bodyshapeeditor.stickerlib.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import norbevel.bodyshapeeditor.stickerlib.model.StickerItem;

import com.bodyshapeeditor.stickerlib.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

/**
 * <p/>
 * A custom layout adapter for Stickers
 */


public class StickerAdapter extends BaseAdapter {

    private StickerItem[] listOfStickers;

    private Context context;


    public StickerAdapter(StickerItem[] listOfStickers, Context context) {
        super();
        this.listOfStickers = listOfStickers;

        this.context = context;
    }

    @Override
    public int getCount() {
        return listOfStickers.length;
    }

    @Override
    public Object getItem(int position) {

        return listOfStickers[position];
    }

    @Override
    public long getItemId(int position) {
        // The position also serves as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        GridViewHolder gridViewHolder;
        View view;

        // A new row is inflated only when there is no view to recycle. Its ImageView lookup is
        // cached in the tag, so recycled rows skip findViewById.
        if (convertView == null) {
            gridViewHolder = new GridViewHolder();

            view = LayoutInflater.from(parent.getContext()).inflate(R.layout.sticker_item, parent, false);
            gridViewHolder.itemView = view.findViewById(R.id.stickerItem);


            view.setTag(gridViewHolder);
        } else
        {
            gridViewHolder = (GridViewHolder) convertView.getTag();
            view = convertView;
        }


    final StickerItem item = listOfStickers[position];

        // Exceptions from decoding or loading are printed, and the view is still returned showing
        // whatever image it had.
        try {

            if (item.getImageBytes() != null) {

                Bitmap bitmapOrg = BitmapFactory.decodeByteArray(item.getImageBytes(), 0, item.getImageBytes().length);

                gridViewHolder.itemView.setImageBitmap(bitmapOrg);

            } else {

                // A reused row hands its ImageView to a new Picasso request, which replaces any
                // pending load for that view. Memory caching is disabled both ways, so scrolling
                // back downloads the image again.
                Picasso.with(context)
                        .load(item.getActualitem_url())
                        .placeholder(R.drawable.progress_animation)
                        .error(R.drawable.error)
                        .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE)
                        .into(gridViewHolder.itemView);


            }

        } catch (Exception e) {


            e.printStackTrace();
        }


        return view;
    }

    class GridViewHolder {

        public ImageView itemView;


    }

}
