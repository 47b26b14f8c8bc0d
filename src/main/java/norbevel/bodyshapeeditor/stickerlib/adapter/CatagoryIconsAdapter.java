/*
 * Shows each MasterCategory as a text row in a RecyclerView and colours the selected row's title
 * blue and the rest with the sticker text colour. The selection lives in indicatorPosition and
 * starts at the first row. A tap reports the row's position to the registered listener, then moves
 * the selection there and rebinds every row so the old highlight is cleared. A DbDataSource is
 * opened when the adapter is built.
 */
package norbevel.bodyshapeeditor.stickerlib.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.stickerlib.db.DbDataSource;
import norbevel.bodyshapeeditor.stickerlib.model.MasterCategory;

import com.bodyshapeeditor.stickerlib.R;

/**
 * <p/>
 * A custom layout adapter for CategoryIcons background icons
 */


public class CatagoryIconsAdapter extends RecyclerView.Adapter<CatagoryIconsAdapter.MyViewHolder> {

    private MasterCategory[] categoryArrayList;
  private DbDataSource dataSource;
    /**
     * Index of the highlighted row; 0 highlights the first category before any tap.
     */
    private int indicatorPosition = 0;
    private  Context context;
    private CatagoryIconsClickListner catagoryClickListner;

    public CatagoryIconsAdapter(MasterCategory[] categoryArrayList,Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;

        /**
         * DB read and Write initializations
         */
        dataSource = new DbDataSource(context);
        dataSource.openDatabase();
    }


    @Override
    public CatagoryIconsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.cat_icon_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // An OutOfMemoryError while binding is swallowed, so that row is left as it was instead of
        // the list crashing.
        try {

            MasterCategory category = categoryArrayList[position];

            if(category.getCat_Name() != null) {
                holder.categoryTitle.setText(category.getCat_Name());
            }

            //change text color of highLighted item
            if (position == indicatorPosition) {
                holder.categoryTitle.setTextColor(ContextCompat.getColor(context,R.color.colorBlue));
            }
            else{
                holder.categoryTitle.setTextColor(ContextCompat.getColor(context,R.color.textStickerColor));
            }


        } catch (OutOfMemoryError e) {

        }
    }

    public void setOnClickListner(CatagoryIconsClickListner catagoryClickListner) {
        this.catagoryClickListner = catagoryClickListner;
    }


    @Override
    public int getItemCount() {
        return categoryArrayList.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    private TextView categoryTitle;
        private View viewIndicator;
        MyViewHolder(View itemView) {
            super(itemView);
            viewIndicator = itemView.findViewById(R.id.indicator);
            categoryTitle = itemView.findViewById(R.id.categoryName);

            itemView.setOnClickListener(this);
        }

        /**
         * @param view onclick of category items
         */
        @Override
        public void onClick(View view) {
            System.gc();

            // The listener is optional; without one, the tap still moves the highlight.
            if (catagoryClickListner != null) {

                catagoryClickListner.catagoryIconClicked(getAdapterPosition());

            }

            // getAdapterPosition() returns RecyclerView.NO_POSITION (-1) while the row is being
            // removed or laid out. In that case no row matches and nothing stays highlighted.
            // notifyDataSetChanged() rebinds all rows to repaint the colours.
            indicatorPosition = getAdapterPosition();
            notifyDataSetChanged();
        }
    }


    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int position);
    }

}
