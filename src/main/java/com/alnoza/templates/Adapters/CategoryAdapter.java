/*
 * Binds each CatModel of the given list to a row holding two text views with the same name, and
 * shows exactly one of them according to the model's selected flag. Each holder passes a tap on
 * its row to the listener with the row's adapter position. The list is held by reference, so a
 * caller that changes the selection must notify the adapter before the rows redraw.
 */
package com.alnoza.templates.Adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.alnoza.templates.databinding.CategoryItemBinding;
import com.alnoza.templates.model.CatModel;

import java.util.ArrayList;

/**
 * The category strip: one chip a category, the selected one in its own look; a tap reports the
 * chip's position.
 */
public class CategoryAdapter extends RecyclerView.Adapter<CategoryAdapter.Holder> {
    private final ArrayList<CatModel> list;
    private final Context context;
    private final RecyclerViewClickListener listener;

    public CategoryAdapter(ArrayList<CatModel> list, Context context, RecyclerViewClickListener listener) {
        this.list = list;
        this.context = context;
        this.listener = listener;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(CategoryItemBinding.inflate(LayoutInflater.from(context), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        CatModel category = list.get(position);
        holder.binding.tvcatName.setText(category.getName());
        holder.binding.tvcatNameSelected.setText(category.getName());
        // Both views get the name on every bind. These two lines keep exactly one of them visible
        // (the selected view when isSelected is true), which also resets the look of a recycled
        // row.
        holder.binding.tvcatName.setVisibility(category.isSelected() ? View.GONE : View.VISIBLE);
        holder.binding.tvcatNameSelected.setVisibility(category.isSelected() ? View.VISIBLE : View.GONE);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class Holder extends RecyclerView.ViewHolder {
        final CategoryItemBinding binding;

        Holder(CategoryItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // The position is read at tap time, not at creation, so it still fits after the holder
            // is recycled for another row. During a removal it can be RecyclerView.NO_POSITION
            // (-1), and that value reaches the listener as is.
            itemView.setOnClickListener(v -> listener.onclick(v, getAdapterPosition()));
        }
    }
}
