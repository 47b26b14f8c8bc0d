package norbevel.bodyshapeeditor.stickerlib.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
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


public class BallCatagoryIconsAdapter extends RecyclerView.Adapter<BallCatagoryIconsAdapter.MyViewHolder> {

    /**
     * Kept as passed in; its length is the item count and a null array fails in getItemCount.
     */
    private MasterCategory[] categoryArrayList;
    private DbDataSource dataSource;
    /**
     * Index of the highlighted item; starts at 0, so the first item is highlighted until a click
     * moves it.
     */
    private int indicatorPosition = 0;
    private Context context;
    private int textColor;
    private CatagoryIconsClickListner catagoryClickListner;

    public BallCatagoryIconsAdapter(MasterCategory[] categoryArrayList, Context context) {
        this.categoryArrayList = categoryArrayList;
        this.context = context;
        textColor = ContextCompat.getColor(context,R.color.textColor);

        /**
         * DB read and Write initializations
         */
        dataSource = new DbDataSource(context);
        // Opened once here because every bind looks up the category name in this database.
        dataSource.openDatabase();
    }


    @Override
    public BallCatagoryIconsAdapter.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.hair_beard_cat_icon_item, parent, false);
        return new MyViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {

        // An OutOfMemoryError while binding is swallowed, leaving the row with whatever it showed
        // before.
        try {

            MasterCategory category = categoryArrayList[position];
            // A name stored in the database takes precedence; the name from the category model is
            // used only when the lookup returns null.
            String cat_name = dataSource.getCatNameByCatId(category.getCat_Id());
            if(cat_name != null){
                holder.disableText.setText(cat_name);
            }
            else {
                holder.disableText.setText(category.getCat_Name());
            }
            //change background and text color of highLighted item
            if (position == indicatorPosition) {

                changeBackgroundshape(holder.disableText, textColor, Color.WHITE);
            } else {
                changeBackgroundshape(holder.disableText, Color.TRANSPARENT, textColor);
            }

        } catch (OutOfMemoryError e) {

        }
    }

    public void setOnClickListner(CatagoryIconsClickListner catagoryClickListner) {
        this.catagoryClickListner = catagoryClickListner;
    }

    /**
     * this function will change the background fill and text color according to catIcon selection
     */

    private void changeBackgroundshape(TextView disableText, int fillColor, int textColor) {

        // The cast requires the background of text_backgrnd_trans to be a GradientDrawable (a
        // shape); any other background throws ClassCastException. mutate() gives each row its own
        // fill, where rows inflated from one resource would otherwise share it.
        GradientDrawable drawable = (GradientDrawable) disableText.getBackground().mutate();
        drawable.setColor(fillColor);
        disableText.setTextColor(textColor);

    }

    @Override
    public int getItemCount() {
        return categoryArrayList.length;
    }

    class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        private TextView disableText;

        MyViewHolder(View itemView) {
            super(itemView);

            disableText = itemView.findViewById(R.id.text_backgrnd_trans);

            itemView.setOnClickListener(this);
        }

        /**
         * @param view onclick of hairbeard items
         */
        @Override
        public void onClick(View view) {
            System.gc();

            if (catagoryClickListner != null) {

                // The listener is told before the highlight moves. getAdapterPosition() can be
                // NO_POSITION (-1) during a layout change, in which case no item ends up
                // highlighted.
                catagoryClickListner.catagoryIconClicked(getAdapterPosition());

            }

            indicatorPosition = getAdapterPosition();
            // A full rebind repaints both the previously highlighted row and the new one.
            notifyDataSetChanged();
        }
    }


    /**
     * Receives the adapter position of a tapped item, which may be -1.
     */
    public interface CatagoryIconsClickListner {
        void catagoryIconClicked(int position);
    }

}
