/*
 * Lists promoted apps from CrossPromotionLaunchDataModel entries, and each row shows the app name
 * and an icon fetched by Picasso. Tapping a row builds a Google Play details address from the
 * entry's package name and passes it to actionView on the hosting CrossPromoMainActivity. The
 * constructor's context serves both as Picasso's context and as that activity, so it has to be a
 * CrossPromoMainActivity.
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
import norbevel.bodyshapeeditor.photoeditor.util.CrossPromotionLaunchDataModel;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

public class FirstScreenCrossPromoAdapter extends RecyclerView.Adapter<FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder> {

    Context context;
    /**
     * Read by position in every bind and click, and its size is the item count.
     */
    ArrayList<CrossPromotionLaunchDataModel> data;

    public FirstScreenCrossPromoAdapter(Context context, ArrayList<CrossPromotionLaunchDataModel> data) {
        this.context = context;
        this.data = data;
    }

    /**
     * Finds the icon, name and tap target once per inflated row.
     */
    class FirstScreenCrossPromoHolder extends RecyclerView.ViewHolder {
        ImageView imageCrossPromoFirst;
        TextView tvCrossPromoFirst;
        RelativeLayout urlLayout;

        FirstScreenCrossPromoHolder(View itemView) {
            super(itemView);
            imageCrossPromoFirst=itemView.findViewById(R.id.imageCrossPromoFirst);
            tvCrossPromoFirst=itemView.findViewById(R.id.tvCrossPromoFirst);
            urlLayout=itemView.findViewById(R.id.urlLayout);

        }
    }

    @NonNull
    @Override
    public FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // Inflated against the parent for layout params but not attached, because RecyclerView
        // adds the row.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_firstscreen_crosspromo, parent,false);
        return new FirstScreenCrossPromoHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull FirstScreenCrossPromoAdapter.FirstScreenCrossPromoHolder holder, final int position) {

        holder.tvCrossPromoFirst.setText(data.get(position).getApp_name());

        // Resized to 280 by 280 before display; the memory cache is neither read nor written, so
        // every bind fetches the icon again.
        Picasso.with(context).load(data.get(position).getIcon_url()).resize(280, 280).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).into(holder.imageCrossPromoFirst);




        // A new listener is set on each bind, replacing the one left by the holder's earlier row.
        holder.urlLayout.setOnClickListener(new View.OnClickListener() {
            // Reads the entry at the bind-time position when the tap happens, so the list must
            // still hold it then.
            @Override
            public void onClick(View view) {

                ((CrossPromoMainActivity)context).actionView("https://play.google.com/store/apps/details?id="+data.get(position).getApp_pakage());




            }
        });
    }

    @Override
    public int getItemCount() {
        // An empty list gives no rows and no clicks.
        return data.size();
    }
}
