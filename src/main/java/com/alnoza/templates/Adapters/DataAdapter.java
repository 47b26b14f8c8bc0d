/*
 * Renders a mixed list of MyModel rows, where each row's own type is its view type. Type 1
 * inflates a header binding, and any other type inflates a clickable image cell. At bind time the
 * two are told apart by the holder's binding class. A header gets its text, and an image cell
 * loads from the BASEURL string in Preference joined with the row's drawable path.
 */
package com.alnoza.templates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Utils_Classes.Preference;
import com.alnoza.templates.databinding.DataItemBinding;
import com.alnoza.templates.databinding.DataItemHeaderBinding;
import com.alnoza.templates.model.MyModel;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;

/**
 * The sectioned template grid: a header row (type 1) before each category's templates, and one
 * thumbnail cell for each template, loaded from the catalogue's server folder. A tap on a
 * template reports its position.
 */
public class DataAdapter extends RecyclerView.Adapter<DataAdapter.Holder> {
    private static final int HEADER = 1;
    private final ArrayList<MyModel> list;
    private final Context context;
    private final RecyclerViewClickListener listener;

    public DataAdapter(ArrayList<MyModel> list, Context context, RecyclerViewClickListener listener, String appKey) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return list.get(position).getType();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // Only the value 1 is a header; every other type, including 0, becomes an image cell.
        if (viewType == HEADER) {
            return new Holder(DataItemHeaderBinding.inflate(inflater, parent, false));
        }
        Holder holder = new Holder(DataItemBinding.inflate(inflater, parent, false));
        // The listener is attached once, when the cell is created, and only to image cells, so
        // header rows never report taps. It reads the position when the tap happens.
        holder.itemView.setOnClickListener(v -> listener.onclick(v, holder.getAdapterPosition()));
        return holder;
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        MyModel row = list.get(position);
        if (holder.binding instanceof DataItemHeaderBinding) {
            ((DataItemHeaderBinding) holder.binding).tvHeader.setText(row.getHeaderName());
        } else {
            // The base URL is read again from the preference store on every bind. If none has been
            // stored, the empty default leaves the URL as just the drawable path.
            String baseUrl = new Preference(context).getString("BASEURL", "");
            Picasso.with(context).load(baseUrl + row.getDrawable()).into(((DataItemBinding) holder.binding).ivImage);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ViewDataBinding binding;

        Holder(ViewDataBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
