/*
 * Shows a row of circular color swatches from the given palette and tracks which one is selected,
 * putting a ring only on that swatch. A tap moves the selection and rebinds just the previous and
 * new rows. In sticker mode every swatch is painted fully transparent instead of its palette
 * color.
 */
package norbevel.bodyshapeeditor.photoeditor.beautylib;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;

public class ColorAdapter extends RecyclerView.Adapter<ColorAdapter.ViewHolder> {

    int currentIndex = 0;
    /**
     * Index of the ringed swatch; it starts at 0, so the first swatch shows as selected before any
     * tap.
     */
    private int selected = 0;
    private int[] colorSet;
    private Context mContext;
    private boolean IsStickerSeleted = false;

    public ColorAdapter(Context context, int[] colorPalette, boolean IsSticker) {
        this.mContext = context;
        this.colorSet = colorPalette;
        this.IsStickerSeleted = IsSticker;

    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_imageview, null);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        if (!IsStickerSeleted) {
            holder.imageView.paint.setColor(this.colorSet[position]);
        } else {
            // An alpha of 00 makes the swatch fully transparent, whatever the palette holds.
            holder.imageView.paint.setColor(Color.parseColor("#00ffffff"));
        }
        // Changing the Paint alone does not redraw the view, so the CircleView is invalidated to
        // show the new color.
        holder.imageView.invalidate();
        // The ring color is reset on every bind, so recycled holders always show activeColor.
        holder.selectedImageView.paint.setColor(mContext.getResources().getColor(R.color.activeColor));
        if (position == this.selected) {
            holder.selectedImageView.setVisibility(View.VISIBLE);
        } else {
            holder.selectedImageView.setVisibility(View.GONE);
        }
        holder.filterRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the swatch that is already selected does nothing. Otherwise, with
                // selected at 2 and a tap on 5, rows 2 and 5 rebind: row 2 hides its ring and row
                // 5 shows it.
                if (selected == position) {
                    return;
                }
                int previousIndex = selected;
                selected = position;
                notifyItemChanged(previousIndex);
                notifyItemChanged(position);
            }
        });
    }

    @Override
    public int getItemCount() {
        // One swatch per palette entry, in sticker mode as well, even though the colors are not
        // drawn then.
        return this.colorSet.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        CircleView imageView;
        CircleView selectedImageView;
        RelativeLayout filterRoot;

        ViewHolder(View v) {
            super(v);
            this.imageView = v.findViewById(R.id.color_picker);
            this.selectedImageView = v.findViewById(R.id.imageSelection);
            this.filterRoot = v.findViewById(R.id.filterRoot);
        }
    }
}
