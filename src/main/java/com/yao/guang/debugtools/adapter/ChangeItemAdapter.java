/*
 * A single-choice list. Each row is inflated from the platform's single-choice layout and shows
 * one ExpandItem title, checked when its position equals selectedPosition. A tap stores the
 * holder's current position and redraws every row, so only that row stays checked. Callers read
 * the choice through getSelectedPosition.
 */
package com.yao.guang.debugtools.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.CheckedTextView;

import androidx.recyclerview.widget.RecyclerView;

import com.yao.guang.debugtools.model.subitem.ExpandItem;

import java.util.List;

/**
 * Lists the items by title; a tap selects one, and the selected row is checked. The first item is
 * selected at first and after resetSelection.
 */
public class ChangeItemAdapter extends RecyclerView.Adapter<ChangeItemAdapter.ItemHolder> {
    public final List<ExpandItem> items;
    /**
     * An index into items; with an empty list it still reads 0 although no such row exists.
     */
    public int selectedPosition = 0;

    public ChangeItemAdapter(List<ExpandItem> items) {
        this.items = items;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    public void resetSelection() {
        selectedPosition = 0;
        notifyDataSetChanged();
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ItemHolder((CheckedTextView) LayoutInflater.from(parent.getContext())
                .inflate(android.R.layout.simple_list_item_single_choice, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        holder.view.setText(items.get(position).title);
        holder.view.setChecked(position == selectedPosition);
        holder.view.setOnClickListener(v -> {
            // The position is read when the click happens, not captured at bind time, because the
            // holder may since have been rebound to another row.
            selectedPosition = holder.getAdapterPosition();
            // Every row is rebound, so the previously checked row is unchecked as well.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return items == null ? 0 : items.size();
    }

    public static class ItemHolder extends RecyclerView.ViewHolder {
        public final CheckedTextView view;

        public ItemHolder(CheckedTextView view) {
            super(view);
            this.view = view;
        }
    }
}
