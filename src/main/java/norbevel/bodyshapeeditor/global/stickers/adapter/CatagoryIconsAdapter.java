/*
 * Binds an array of MasterCategory entries to icon rows in a RecyclerView and marks the selected
 * row with a visible indicator view. Each row's icon is decoded from image bytes cached in the
 * local database under the icon URL; Picasso loads the URL only when no bytes are stored. A tap on
 * a row first reports its position to the registered listener, then moves the indicator to that
 * row and rebinds every row so that one indicator shows. The index of the marked row is the state
 * shared between the click handler and binding.
 */
package norbevel.bodyshapeeditor.global.stickers.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.global.stickers.db.DbDataSource;
import norbevel.bodyshapeeditor.global.stickers.model.MasterCategory;

import com.bodyshapeeditor.global.stickers.R;
import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.MyViewHolder> {
    private Context context;
    private CatagoryIconsClickListner catagoryClickListner;
    private MasterCategory[] categoryArrayList;
    /**
     * Index of the row whose indicator is visible. It starts at 0, so the first row is marked
     * unless the second constructor passes another index.
     */
    private int indicatorPosition = 0;
    private DbDataSource dataSource;

    /**
     * Each adapter builds its own DbDataSource, which onBindViewHolder queries once per bound row
     * for cached icon bytes.
     */
    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context mContext) {
        this.categoryArrayList = categoryArrayList;
        this.context = mContext;
        dataSource = new DbDataSource(mContext);
        dataSource.openDatabase();
    }

    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context mContext, int indicatorPosition) {
        this.categoryArrayList = categoryArrayList;
        this.context = mContext;
        this.indicatorPosition = indicatorPosition;
        dataSource = new DbDataSource(mContext);
        dataSource.openDatabase();
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private ImageView iconView;
        private View viewIndicator;

        MyViewHolder(View view) {
            super(view);
            viewIndicator = view.findViewById(R.id.indicator);
            iconView = view.findViewById(R.id.catIcon);
            view.setOnClickListener(this);
        }

        public void onClick(View v) {
            System.gc();
            // The listener is called before the stored index changes. notifyDataSetChanged then
            // rebinds every row: with the indicator on row 0, a tap on row 3 shows it on row 3 and
            // hides it on row 0.
            if (catagoryClickListner != null)
                catagoryClickListner.catagoryIconClicked(getAdapterPosition());
            indicatorPosition = getAdapterPosition();
            notifyDataSetChanged();
        }
    }

    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View itemView = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.global_cat_icon_item, viewGroup, false);
        return new MyViewHolder(itemView);
    }

    public void onBindViewHolder(MyViewHolder myViewHolder, int position) {
        try {
            MasterCategory category = categoryArrayList[position];
                // Prefer the cached icon bytes, fall back to loading from the URL
                byte[] image = dataSource.getImageByUrl(category.getIcon_Image());
                if (image != null) {
                    Bitmap icon = BitmapFactory.decodeByteArray(image, 0, image.length);
                    myViewHolder.iconView.setImageBitmap(icon);
                } else {
                    // Picasso's memory cache is skipped in both directions, so icons loaded this
                    // way are not kept in memory between binds; the placeholder shows while
                    // loading and the error drawable on failure.
                    Picasso.with(context)
                            .load(category.getIcon_Image())
                            .placeholder(R.drawable.progress_animation)
                            .memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).error(R.drawable.error).into(myViewHolder.iconView);

                }
            // Visibility is set in both branches because holders are recycled and may still show a
            // previous row's indicator.
            if (position == indicatorPosition)
                myViewHolder.viewIndicator.setVisibility(View.VISIBLE);
            else
                myViewHolder.viewIndicator.setVisibility(View.INVISIBLE);

        } catch (OutOfMemoryError e) {
        }
    }

    public void setOnClickListner(CatagoryIconsClickListner clickListner) {
        this.catagoryClickListner = clickListner;
    }

    public int getItemCount() {
        return categoryArrayList.length;
    }

    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int position);
    }
}
