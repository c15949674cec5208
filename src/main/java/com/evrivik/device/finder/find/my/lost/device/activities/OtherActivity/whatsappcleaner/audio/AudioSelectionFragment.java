/*
 * Lists the files of an audio folder on external storage in a grid, newest first, and keeps a
 * multi-selection for the host activity's delete and share menu items. onResume runs setupViews,
 * which scans the folder into parallel path and name lists, builds items from them and attaches a
 * fresh AudioAdapter. A one-time layout listener picks the column count from the measured width. A
 * tap opens ShowAudioFiles by position unless selection mode is on. A long press turns that mode
 * on, and in both cases the item is then toggled through updateSelection. That method keeps the
 * adapter's selected positions, selectedPaths, selections and selectedCount in step.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.audio;

import android.annotation.SuppressLint;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.FolderPaths;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.GalleryAudioActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.ShowAudioFiles;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.model.AudioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class AudioSelectionFragment extends Fragment implements AudioAdapter.AudioViewHolder.OnAudioClickListener {
    AudioAdapter adapter;
    RelativeLayout emptyView;
    private File[] files;
    /**
     * filePaths and fileNames are parallel, so index i names the same file in both; buildItems
     * depends on this.
     */
    ArrayList<String> filePaths = new ArrayList();
    ArrayList<String> fileNames = new ArrayList();
    private int selectedIndex;
    /**
     * Each entry pairs a file path with its 1-based slot in selectedPaths; deselection reads slot
     * - 1 to find the stored path.
     */
    ArrayList<SelectedItem> selections;
    public Boolean selectionMode = Boolean.valueOf(false);
    RecyclerView recyclerView;
    /**
     * May hold the literal string "null" where a selection was removed, so its size can exceed
     * selectedCount.
     */
    public ArrayList<String> selectedPaths = new ArrayList();
    String appName;
    int selecting;
    File mediaDir;
    String previousPath;
    String currentPath;
    View rootView;
    /**
     * position is the last tapped adapter position, and updateSelection toggles this one.
     * selectedCount counts live selections only, never placeholders.
     */
    int position,selectedCount;

    class SelectedItem {
        String path;
        int position;

        public SelectedItem(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

    /**
     * Looks the file up in the MediaStore audio table by its _data path. If no row exists but the
     * file does, it inserts one and returns the insert URI. It returns null only when there is no
     * row and no file.
     */
    private Uri findMediaUri(File file) {
        String absolutePath = file.getAbsolutePath();
        // Matches rows whose _data column equals the absolute path and fetches only _id.
        Cursor query = getActivity().getContentResolver().query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{absolutePath}, null);
        if (query != null && query.moveToFirst()) {
            int id = query.getInt(query.getColumnIndex("_id"));
            query.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/audio/media"), id + "");
        }
        if (query != null) {
            query.close();
        }
        if (!file.exists()) {
            return null;
        } else {
            ContentValues contentValues = new ContentValues();
            contentValues.put("_data", absolutePath);
            return getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, contentValues);
        }
    }

    /**
     * mode 1 adds path and mode 0 removes a selection. The adapter toggle uses this.position, so
     * callers must set it first.
     */
    private void updateSelection(String path, int mode) {
        boolean placeholderFound;
        int itemIndex = 0;
        int placeholderIndex;
        // The adapter toggle runs first in both modes, so the overlay flips even before the path
        // bookkeeping below.
        this.adapter.toggleSelection(this.position);
        if (mode == 1) {
            int pathIndex = 0;
            int slot;
            placeholderFound = false;
            // Look for a "null" placeholder left behind by an earlier deselection
            while (true) {
                if (pathIndex >= this.selectedPaths.size()) {
                    placeholderIndex = 0;
                    break;
                } else if (this.selectedPaths.get(pathIndex).equalsIgnoreCase("null")) {
                    placeholderIndex = pathIndex;
                    placeholderFound = true;
                    break;
                } else {
                    pathIndex++;
                }
            }
            // Example: with ["a","null","c"] and a count of 2, selecting "d" finds the placeholder
            // at 1. remove("null") drops that first "null", giving ["a","c"]; adding at 1 gives
            // ["a","d","c"], with slot 2 and a count of 3.
            if (placeholderFound) {
                this.selectedPaths.remove("null");
                slot = placeholderIndex + 1;
                this.selectedCount++;
                this.selectedPaths.add(placeholderIndex, path);
            } else {
                // With no placeholder there is no "null" in the list, so the path is appended and
                // its slot is the new count; the first selection gets slot 1.
                this.selectedPaths.add(path);
                this.selectedCount++;
                slot = this.selectedCount;
            }
            // Records currentPath, not the path argument; startSelection passes currentPath as
            // path anyway.
            this.selections.add(new SelectedItem(this.currentPath, slot));
        } else if (mode == 0) {
            while (itemIndex < this.selections.size()) {
                // Finds the entry for the tapped file by case-insensitive path; its slot overrides
                // the path argument with the string stored at slot - 1.
                if (this.currentPath.equalsIgnoreCase(this.selections.get(itemIndex).path)) {
                    this.selectedIndex = this.selections.get(itemIndex).position;
                    path = this.selectedPaths.get(this.selectedIndex - 1);
                    this.selections.remove(itemIndex);
                    break;
                }
                itemIndex++;
            }
            this.selectedCount--;
            this.selectedPaths.remove(path);
            // Putting "null" back at the slot keeps every later slot at its index. Example: with
            // ["a","d","c"], deselecting "d" (slot 2) gives ["a","null","c"] and a count of 2.
            this.selectedPaths.add(this.selectedIndex - 1, "null");
        }
        // At zero the list is cleared, placeholders included, and selection mode ends, so the next
        // tap opens a file again.
        if (this.selectedCount == 0) {
            GalleryAudioActivity.deleteMenuItem.setVisible(false);
            GalleryAudioActivity.shareMenuItem.setVisible(false);
            this.selectedPaths.clear();
            this.selectionMode = Boolean.valueOf(false);
            return;
        }
        GalleryAudioActivity.deleteMenuItem.setVisible(true);
        GalleryAudioActivity.shareMenuItem.setVisible(true);
    }

    private void setupViews() {
        this.appName = getResources().getString(R.string.app_name);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.my_recycler_view_allvideos);
        this.emptyView = (RelativeLayout) this.rootView.findViewById(R.id.lyout_novideo);
        // Created before loadFiles, because loadFiles clears this list.
        this.selections = new ArrayList();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onGlobalLayout() {
                // Removes itself so the column count is set once per call to setupViews.
                AudioSelectionFragment.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // int divided by float is float division; for example, a width of 1080 with a
                // column dimension of 300 gives floor(3.6) = 3 columns.
                int columns = (int) Math.floor(AudioSelectionFragment.this.recyclerView.getMeasuredWidth() / AudioSelectionFragment.this.getResources().getDimension(R.dimen.column_width_category));
                // Zero when the list is narrower than one column; three columns is the fallback.
                if (columns == 0) {
                    AudioSelectionFragment.this.recyclerView.setLayoutManager(new GridLayoutManager(AudioSelectionFragment.this.getActivity(), 3));
                } else {
                    AudioSelectionFragment.this.recyclerView.setLayoutManager(new GridLayoutManager(AudioSelectionFragment.this.getActivity(), columns));
                }
            }
        });
        // Until the layout listener fires, the RecyclerView has an adapter but no layout manager.
        loadFiles();
        this.adapter = new AudioAdapter(getActivity(), buildItems(), this);
        this.recyclerView.setAdapter(this.adapter);
    }

    private void loadFiles() {
        this.filePaths.clear();
        this.fileNames.clear();
        this.selectedPaths.clear();
        this.selections.clear();
        this.selectedCount = 0;
        // "mounted" is the value of Environment.MEDIA_MOUNTED. When storage is not mounted,
        // mediaDir keeps its earlier value, which is null on the first scan.
        if (!Environment.getExternalStorageState().equals("mounted")) {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        } else {
            this.mediaDir = new File(Environment.getExternalStorageDirectory(), FolderPaths.baseFolder + "/" + FolderPaths.audioFolder + "/");
            // The result of mkdirs is ignored; the isDirectory check below covers a failed create.
            this.mediaDir.mkdirs();
        }
        if (this.mediaDir != null && this.mediaDir.isDirectory()) {
            this.files = this.mediaDir.listFiles();
            if (this.files == null) {
                // listFiles returns null on an I/O error; an empty array keeps the sort and loop
                // working and leads to the empty view.
                this.files = new File[0];
            }
            // Sorts by last-modified time, newest first, using the commons-io comparator.
            Arrays.sort(this.files, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            for (int i = 0; i < this.files.length; i++) {
                // Any name containing ".m4a" anywhere is skipped, and every other entry is listed,
                // folders included.
                if (!this.files[i].getName().contains(".m4a")) {
                    this.filePaths.add(this.files[i].getAbsolutePath());
                    this.fileNames.add(this.files[i].getName());
                }
            }
        }
        if (this.filePaths.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            // Gone rather than invisible, so the list takes no space while the empty view shows.
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Builds one item per scanned file in sorted order, so adapter position i matches index i of
     * filePaths.
     */
    private ArrayList<AudioItem> buildItems() {
        ArrayList<AudioItem> arrayList = new ArrayList();
        for (int i = 0; i < this.fileNames.size(); i++) {
            AudioItem audioItem = new AudioItem();
            audioItem.setPath(this.filePaths.get(i));
            audioItem.setName(this.fileNames.get(i));
            arrayList.add(audioItem);
        }
        return arrayList;
    }

    private void startSelection(int position) {
        this.adapter.getSelectedCount();
        // Stores the path in the same form onItemClick builds, so the case-insensitive comparison
        // in updateSelection matches it.
        this.currentPath = Uri.parse(this.adapter.getItems().get(position).getPath()).getPath();
        this.selecting = 1;
        Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        for (int i = 0; i < this.selectedPaths.size() && !this.selectedPaths.get(i).equalsIgnoreCase("null"); i++) {
        }
        updateSelection(this.currentPath, 1);
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        this.rootView = layoutInflater.inflate(R.layout.audio_download, viewGroup, false);
        return this.rootView;
    }

    @Override
    public void onItemClick(int position) {
        // In selection mode a tap toggles the item instead of opening it.
        if (this.selectionMode.booleanValue()) {
            this.position = position;
            if (this.adapter.isSelected(position)) {
                this.selecting = 0;
                // In mode 0, updateSelection replaces this value with the path stored for
                // currentPath whenever a selections entry matches.
                this.previousPath = this.selectedPaths.get(this.selectedCount - 1);
                this.currentPath = Uri.parse(this.adapter.getItems().get(position).getPath()).getPath();
                updateSelection(this.previousPath, this.selecting);
            } else {
                startSelection(position);
            }
            return;
        }
        Intent intent = new Intent(getActivity(), ShowAudioFiles.class);
        // "pos" is the adapter position, which follows the newest-first scan order.
        intent.putExtra("pos", position);
        startActivity(intent);
    }

    @Override
    public boolean onItemLongClick(int position) {
        this.position = position;
        if (this.adapter.isSelected(position)) {
            this.selecting = 0;
            this.previousPath = this.selectedPaths.get(this.selectedCount - 1);
            this.currentPath = Uri.parse(this.adapter.getItems().get(position).getPath()).getPath();
            updateSelection(this.previousPath, this.selecting);
        } else {
            startSelection(position);
        }
        // Set after updateSelection, so the mode ends up on even when this press removed the last
        // selection and updateSelection had turned it off.
        this.selectionMode = Boolean.valueOf(true);
        return true;
    }

    /**
     * Repeats the rescan and rebind for the host activity without adding a new layout listener,
     * then hides both menu items.
     */
    public void reload() {
        loadFiles();
        this.adapter = new AudioAdapter(getActivity(), buildItems(), this);
        this.recyclerView.setAdapter(this.adapter);
        GalleryAudioActivity.deleteMenuItem.setVisible(false);
        GalleryAudioActivity.shareMenuItem.setVisible(false);
        this.selectedPaths.clear();
        this.selectionMode = Boolean.valueOf(false);
    }

    @Override
    public void onResume() {
        super.onResume();
       // Each call rebuilds the layout listener, the file list and the adapter, which drops the
       // selection, so selection mode ends with it.
       setupViews();
        // loadFiles already reset the paths and count; this also hides the static menu items left
        // showing by an earlier selection.
        if (this.selectionMode.booleanValue()) {
            GalleryAudioActivity.deleteMenuItem.setVisible(false);
            GalleryAudioActivity.shareMenuItem.setVisible(false);
            this.selectionMode = Boolean.valueOf(false);
        }
    }
}
