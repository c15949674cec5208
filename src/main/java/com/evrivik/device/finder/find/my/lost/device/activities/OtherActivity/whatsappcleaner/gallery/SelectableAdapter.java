/*
 * Tracks which positions of a RecyclerView adapter are selected. Only selected positions are kept,
 * as keys in a SparseBooleanArray; subclasses read this state when binding, and toggling redraws
 * just the one changed row.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.gallery;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "a";
    private SparseBooleanArray selectedItems = new SparseBooleanArray();

    /**
     * Builds the full key list on every call, so this check is linear in the number of selected
     * positions.
     */
    public boolean isSelected(int pos) {
        return getSelectedItems().contains(Integer.valueOf(pos));
    }

    public int getSelectedCount() {
        return this.selectedItems.size();
    }

    public void toggleSelection(int pos) {
        // An unselected position is deleted rather than stored as false, which keeps size() equal
        // to the number of selected positions.
        if (this.selectedItems.get(pos, false)) {
            this.selectedItems.delete(pos);
        } else {
            this.selectedItems.put(pos, true);
        }
        // Redraw the toggled item
        notifyItemChanged(pos);
    }

    public List<Integer> getSelectedItems() {
        // SparseBooleanArray keeps its keys sorted, so the positions come out in ascending order,
        // not in the order they were selected.
        List<Integer> items = new ArrayList(this.selectedItems.size());
        for (int i = 0; i < this.selectedItems.size(); i++) {
            items.add(Integer.valueOf(this.selectedItems.keyAt(i)));
        }
        return items;
    }
}
