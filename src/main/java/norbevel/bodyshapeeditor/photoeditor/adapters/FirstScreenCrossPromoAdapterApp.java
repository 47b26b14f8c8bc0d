/*
 * Shows apps from a list of AppsList entries, and each row has the app's name and an icon loaded
 * by Picasso. A tap opens the app's Google Play details page through
 * CrossPromoMainActivity.actionView. It uses the same row layout and tap handling as
 * FirstScreenCrossPromoAdapter, but takes a different data type and keeps Picasso's default memory
 * caching.
 */
package norbevel.bodyshapeeditor.photoeditor.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import norbevel.bodyshapeeditor.photoeditor.R;
import norbevel.bodyshapeeditor.photoeditor.activities.CrossPromoMainActivity;

import com.bramerel.sharekit.AppsList;
import com.squareup.picasso.Picasso;

import java.util.List;

public class FirstScreenCrossPromoAdapterApp extends RecyclerView.Adapter<FirstScreenCrossPromoAdapterApp.FirstScreenCrossPromoHolder> {

    /**
     * Must be a CrossPromoMainActivity, because clicks cast it to one.
     */
    Context context;
    /**
     * Read by position in each bind and click, and its size is the item count.
     */
    List<AppsList> data;

    public FirstScreenCrossPromoAdapterApp(Context context, List<AppsList> data) {
        this.context = context;
        this.data = data;
    }

    class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {
        ImageView imageCrossPromoFirst;
        TextView tvCrossPromoFirst;
        RelativeLayout urlLayout;

        /**
         * Finds the icon, name and tap target once per inflated row.
         */
        FirstScreenCrossPromoHolder(View itemView) {
            super(itemView);
            imageCrossPromoFirst=itemView.findViewById(R.id.imageCrossPromoFirst);
            tvCrossPromoFirst=itemView.findViewById(R.id.tvCrossPromoFirst);
            urlLayout=itemView.findViewById(R.id.urlLayout);

        }
    }

    @NonNull
    @Override
    public FirstScreenCrossPromoAdapterApp.FirstScreenCrossPromoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo, parent,false);
        return new FirstScreenCrossPromoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FirstScreenCrossPromoAdapterApp.FirstScreenCrossPromoHolder holder, final int position) {

        holder.tvCrossPromoFirst.setText(data.get(position).getAppName());

        // Resized to 280 by 280; with no memory policy set, Picasso may serve a rebind from its
        // memory cache.
        Picasso.with(context).load(data.get(position).getIconUrl()).resize(280, 280).into(holder.imageCrossPromoFirst);




        // Replaced on each bind. The click reads the entry at the position captured then and
        // appends its package name to the details address.
        holder.urlLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                ((CrossPromoMainActivity)context).actionView("https://play.google.com/store/apps/details?id="+data.get(position).getAppPackage());




            }
        });

    }

    @Override
    public int getItemCount() {
        // An empty list yields no rows.
        return data.size();
    }
}
