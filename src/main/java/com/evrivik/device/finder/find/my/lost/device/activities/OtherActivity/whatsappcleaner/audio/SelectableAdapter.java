/*
 * Tracks selected adapter positions as keys of a SparseBooleanArray in which only selected
 * positions are present. The count and the position list both come from that key set, and toggling
 * redraws only the changed item.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.audio;

import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;

import java.util.ArrayList;
import java.util.List;

public abstract class SelectableAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {
    private static final String TAG = "c";
    private SparseBooleanArray selectedPositions = new SparseBooleanArray();

    public boolean isSelected(int position) {
        // Builds the full key list on each call, so the cost grows with the number of selections.
        return getSelectedItems().contains(position);
    }

    public void toggleSelection(int position) {
        if (this.selectedPositions.get(position, false)) {
            // delete rather than put(false) keeps size() equal to the number of selected items,
            // which getSelectedCount relies on.
            this.selectedPositions.delete(position);
        } else {
            this.selectedPositions.put(position, true);
        }
        notifyItemChanged(position);
    }

    public int getSelectedCount() {
        return this.selectedPositions.size();
    }

    public List<Integer> getSelectedItems() {
        List<Integer> items = new ArrayList(this.selectedPositions.size());
        for (int i = 0; i < this.selectedPositions.size(); i++) {
            // Keys come back in ascending position order because SparseBooleanArray keeps its keys
            // sorted.
            items.add(Integer.valueOf(this.selectedPositions.keyAt(i)));
        }
        return items;
    }
}
