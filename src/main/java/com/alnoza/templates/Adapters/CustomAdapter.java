/*
 * Binds a list of Template items to image cells. Picasso loads each image from baseUrl followed by
 * the template's drawable path and scales it into a square half the given screen width. No click
 * handling is attached.
 */
package com.alnoza.templates.Adapters;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.Changes.Template;
import com.alnoza.templates.databinding.DataItemBinding;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * A grid of template thumbnails, each loaded from the server folder at half the screen's width.
 */
public class CustomAdapter extends RecyclerView.Adapter<CustomAdapter.Holder> {
    private final List<Template> items;
    private final int cellSize;
    private final String baseUrl;
    private final FragmentActivity activity;

    public CustomAdapter(List<Template> items, int screenWidth, String baseUrl, FragmentActivity activity) {
        this.items = items;
        // Integer division, so a 1081-pixel screen gives 540-pixel cells.
        this.cellSize = screenWidth / 2;
        this.baseUrl = baseUrl;
        this.activity = activity;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(DataItemBinding.inflate(activity.getLayoutInflater(), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // resize with centerInside fits the whole image inside the cellSize square and keeps its
        // aspect ratio, e.g. a 1000x500 picture with 540-pixel cells comes out 540x270.
        Picasso.with(activity).load(baseUrl + items.get(position).getDrawable())
                .resize(cellSize, cellSize).centerInside().into(holder.binding.ivImage);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final DataItemBinding binding;

        Holder(DataItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
