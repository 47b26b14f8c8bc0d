/*
 * Supplies grid cells for an array of StickerItem objects through the BaseAdapter contract, and
 * reuses inflated cells by storing a holder in each view's tag. A sticker is drawn from the bytes
 * it carries when they are present; otherwise Picasso loads its URL into the cell.
 */
package norbevel.bodyshapeeditor.global.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import norbevel.bodyshapeeditor.global.stickers.model.StickerItem;

import com.bodyshapeeditor.global.stickers.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class StickerAdapter
        extends BaseAdapter {
    private Context context;
    private StickerItem[] listOfStickers;

    public StickerAdapter(StickerItem[] list, Context context) {
        this.listOfStickers = list;
        this.context = context;
    }

    public int getCount() {
        return this.listOfStickers.length;
    }

    public Object getItem(int position) {
        return this.listOfStickers[position];
    }

    /**
     * The position doubles as the id, so ids stay stable only while the array is unchanged.
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null view means a fresh cell must be inflated and its ImageView looked up once. A recycled
     * view brings its holder back through getTag, so findViewById runs only for new cells.
     */
    public View getView(int position, View view, ViewGroup parent) {
        GridViewHolder holder = null;
        if (view == null) {
            holder = new GridViewHolder();
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.global_sticker_item, parent, false);
            holder.itemView = view.findViewById(R.id.stickerItem);
            view.setTag(holder);
        } else {
            holder = (GridViewHolder) view.getTag();
        }
        StickerItem image = listOfStickers[position];
        // Decode or load failures are only printed, and the cell is still returned, keeping
        // whatever image it already held.
        try {
            if (image.getImageBytes() != null) {
                Bitmap bitmap = BitmapFactory
                        .decodeByteArray(image.getImageBytes(), 0, image.getImageBytes().length);
                holder.itemView.setImageBitmap(bitmap);
            } else {
                Picasso.with(context)
                        .load(image.getActualitem_url())
                        .placeholder(R.drawable.progress_animation).error(R.drawable.error).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.itemView);

            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return view;
    }

    class GridViewHolder {
        public ImageView itemView;
    }
}
