/*
 * Tracks which adapter positions are checked while the list is in edit mode, stored as a list of
 * Integer indexes. Each change redraws the affected rows and then calls the SelectListener's
 * refresh so the screen can update itself. The checked-named methods forward to the selected-named
 * ones.
 */
package com.netease.vopen.view.recyclerView.selectadapter;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseSelectAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    private boolean editMode = false;   // 编辑模式

    protected SelectListener selectListener;

    protected List<Integer> selectedPositions;  // 选中的页面位置

    public BaseSelectAdapter() {
        selectedPositions = new ArrayList<>();
    }

    public void setSelectListener(SelectListener selectListener) {
        this.selectListener = selectListener;
    }

    /**
     * Leaving edit mode clears the selection, which also redraws and notifies the listener.
     * Entering edit mode only redraws, so every row is rebound in the new mode.
     */
    public void setEditMode(boolean edit) {
        this.editMode = edit;
        if (!editMode) {
            clearSelection();
        } else {
            notifyDataSetChanged();
        }
    }

    public boolean isEditMode() {
        return editMode;
    }


    public void toggleSelection(int position) {
        if (isSelected(position)) {
            // The cast makes this remove(Object), which drops the value. A plain int would call
            // remove(int) and delete by index instead.
            selectedPositions.remove((Integer) position);   // valueOf
        } else {
            selectedPositions.add(position);
        }
        notifyItemChanged(position);

        if (selectListener != null) {
            selectListener.refresh();
        }
    }

    public void toggleSelectAll() {
        if (isAllSelected()) {
            clearSelectedPositions();
        } else {
            selectAll();
        }
        notifyDataSetChanged();

        if (selectListener != null) {
            selectListener.refresh();
        }
    }

    public boolean isSelected(int position) {
        return selectedPositions.contains(position);
    }

    public boolean hasSelection() {
        return !selectedPositions.isEmpty();
    }

    public int getSelectedCount() {
        return selectedPositions.size();
    }

    public boolean isAllSelected() {
        // An empty selection never counts as all selected, even when the adapter has no items.
        return selectedPositions.size() == getItemCount() && !selectedPositions.isEmpty();
    }

    public List<Integer> getSelectedPositions() {
        // Returns the field itself, so a caller that changes this list alters the selection
        // without any redraw.
        return selectedPositions;
    }

    public void clearSelection() {
        clearSelectedPositions();
        notifyDataSetChanged();
        if (selectListener != null) {
            selectListener.refresh();
        }
    }

    protected void selectAll() {
        // The list is cleared first so the result holds exactly 0..getItemCount()-1 with no
        // duplicates, e.g. 0,1,2 for three items.
        selectedPositions.clear();
        for (int i = 0; i < getItemCount(); i ++) {
            selectedPositions.add(i);
        }
    }

    protected void clearSelectedPositions() {
        selectedPositions.clear();
    }

    /*-------- the same operations under the "checked" names the screens use --------*/

    public void toggleItem(int position) {
        toggleSelection(position);
    }

    public boolean hasChecked() {
        return hasSelection();
    }

    public int getCheckedCount() {
        return getSelectedCount();
    }

    public boolean isAllChecked() {
        return isAllSelected();
    }

    public List<Integer> getCheckedPositions() {
        return getSelectedPositions();
    }

    /**
     * After the checked rows have been taken out of the data, forgets their positions and
     * redraws.
     */
    public void removeChecked() {
        clearSelection();
    }
}
