/*
 * Shows the video files from one folder on external storage as a grid, newest first, and lets the
 * user pick several of them. loadVideos fills videoPaths and videoNames, buildVideoItems wraps
 * them for a VideoGridAdapter, and the adapter calls back into onItemClick and onItemLongClick. A
 * long press turns selection mode on. After that, taps toggle items through updateSelection, which
 * keeps the adapter's selected positions, selectedPaths and selectedItems in step and shows or
 * hides the two static menu items on GalleryVideoActivity. A tap outside selection mode opens
 * ShowVideoFile. onCreateView must run before onResume, since setupViews looks up its views in
 * rootView.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.gallery;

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
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.GalleryVideoActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.ShowVideoFile;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.model.AudioItem;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

public class VideoDownloadFragment extends Fragment implements VideoGridAdapter.VideoViewHolder.SelectionListener {
    VideoGridAdapter adapter;
    String appName;
    String currentPath;
    RelativeLayout emptyView;
    /**
     * Number of selected videos; it does not count the "null" placeholders kept in selectedPaths.
     */
    int selectedCount = 0;
    String lastSelectedPath;
    File videoDir;
    int selectionMode;
    /**
     * Adapter position of the item tapped or long-pressed last; updateSelection toggles the
     * adapter's selection at this position.
     */
    int clickedPosition;
    private File[] videoFiles;
    /**
     * One-based slot in selectedPaths freed by the latest deselection, where a "null" placeholder
     * is then written.
     */
    private int removedPosition;
    View rootView;
    RecyclerView recyclerView;
    /**
     * Selected file paths in the order they were picked. A deselected entry becomes the string
     * "null" so later entries keep their index, and the list is emptied once the count is back to
     * zero.
     */
    public ArrayList<String> selectedPaths = new ArrayList();
    /**
     * Pairs each selected video's path with its one-based slot in selectedPaths, so a deselection
     * can find which slot to free.
     */
    ArrayList<SelectedItem> selectedItems;
    /**
     * True while taps toggle selection instead of opening a video.
     */
    public Boolean selectionActive = Boolean.valueOf(false);
    /**
     * videoPaths and videoNames are filled in lockstep by loadVideos, so index j of both lists
     * describes the same file and matches adapter position j.
     */
    ArrayList<String> videoPaths = new ArrayList();
    ArrayList<String> videoNames = new ArrayList();

    class SelectedItem {
        String path;
        int position;

        public SelectedItem(String path, int position) {
            this.path = path;
            this.position = position;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rebuilds views and adapter each time, which also drops any current selection, so
        // selection mode ends with it.
        setupViews();
        // The rebuilt adapter starts with nothing selected, so the activity's two selection menu
        // items are hidden to match.
        if (this.selectionActive.booleanValue()) {
            GalleryVideoActivity.primarySelectionItem.setVisible(false);
            GalleryVideoActivity.secondarySelectionItem.setVisible(false);
            this.selectionActive = Boolean.valueOf(false);
        }
    }

    /**
     * Looks up the MediaStore video row whose _data column equals the file's absolute path and
     * builds a content URI from its _id. If no row matches but the file exists, it inserts a new
     * row for that path and returns the URI the resolver gives back; otherwise it returns null.
     */
    private Uri getVideoUri(File videoFile) {
        String filePath = videoFile.getAbsolutePath();
        Cursor cursor = getActivity().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_id"}, "_data=? ", new String[]{filePath}, null);
        if (cursor != null && cursor.moveToFirst()) {
            int id = cursor.getInt(cursor.getColumnIndex("_id"));
            cursor.close();
            return Uri.withAppendedPath(Uri.parse("content://media/external/video/media"), "" + id);
        }
        if (cursor != null) {
            cursor.close();
        }
        if (videoFile.exists()) {
            ContentValues values = new ContentValues();
            values.put("_data", filePath);
            return getActivity().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values);
        } else {
            return null;
        }
    }

    /**
     * isSelecting is 1 to add currentPath and 0 to remove it. Example: selecting A, B and C gives
     * selectedPaths [A, B, C] with slots 1, 2 and 3. Deselecting B then gives [A, "null", C], and
     * selecting D fills the placeholder, giving [A, D, C] with D stored at slot 2.
     */
    private void updateSelection(String path, int isSelecting) {
        int pos;
        // The adapter is toggled first in both modes, so the highlight at clickedPosition flips
        // before the lists are updated.
        this.adapter.toggleSelection(this.clickedPosition);
        if (isSelecting == 1) {
            pos = this.selectedPaths.size();
            int tempPositionLocation = pos;
            boolean hasNullData = false;
            pos = 0;
            // Reuse the first "null" placeholder left by a deselection, if any
            for (int i = 0; i < this.selectedPaths.size(); i++) {
                if (this.selectedPaths.get(i).equalsIgnoreCase("null")) {
                    hasNullData = true;
                    pos = i;
                    break;
                }
            }
            if (hasNullData) {
                // remove(Object) drops the first "null", which is the one found at pos above, so
                // inserting at pos puts the new path into that same slot.
                this.selectedPaths.remove("null");
                tempPositionLocation = pos + 1;
                this.selectedCount++;
                this.selectedPaths.add(pos, path);
            } else {
                this.selectedPaths.add(path);
                this.selectedCount++;
                // With no placeholders, the list holds exactly selectedCount entries, so the
                // appended path's one-based slot equals the new count.
                tempPositionLocation = this.selectedCount;
            }
            this.selectedItems.add(new SelectedItem(this.currentPath, tempPositionLocation));
        } else if (isSelecting == 0) {
            for (pos = 0; pos < this.selectedItems.size(); pos++) {
                // Paths are compared ignoring case. When an entry matches, the path argument is
                // replaced by the entry stored in its slot, and that entry is what gets removed
                // below.
                if (this.currentPath.equalsIgnoreCase(this.selectedItems.get(pos).path)) {
                    this.removedPosition = this.selectedItems.get(pos).position;
                    path = this.selectedPaths.get(this.removedPosition - 1);
                    this.selectedItems.remove(pos);
                    break;
                }
            }
            this.selectedCount--;
            this.selectedPaths.remove(path);
            // Keep a "null" placeholder so the stored positions of the other entries stay valid
            this.selectedPaths.add(this.removedPosition - 1, "null");
        }
        // When the last item is deselected, the list is cleared to drop leftover placeholders and
        // selection mode ends; otherwise both menu items are shown.
        if (this.selectedCount == 0) {
            GalleryVideoActivity.primarySelectionItem.setVisible(false);
            GalleryVideoActivity.secondarySelectionItem.setVisible(false);
            this.selectedPaths.clear();
            this.selectionActive = Boolean.valueOf(false);
            return;
        }
        GalleryVideoActivity.primarySelectionItem.setVisible(true);
        GalleryVideoActivity.secondarySelectionItem.setVisible(true);
    }

    private void setupViews() {
        this.appName = getResources().getString(R.string.app_name);
        this.recyclerView = (RecyclerView) this.rootView.findViewById(R.id.my_recycler_view_allvideos);
        this.emptyView = (RelativeLayout) this.rootView.findViewById(R.id.lyout_novideo);
        this.selectedItems = new ArrayList();
        this.recyclerView.setHasFixedSize(true);
        this.recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            @SuppressLint({"NewApi"})
            public void onGlobalLayout() {
                // The listener removes itself first, so the grid is set up only once, after the
                // first layout pass, when the width is known.
                VideoDownloadFragment.this.recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                // The column count is the measured width divided by the column-width dimension,
                // rounded down. For example, 1080 px over 300 px gives 3.6, so 3 columns; a result
                // of 0 falls back to 3.
                int columnQuantity = (int) Math.floor(VideoDownloadFragment.this.recyclerView.getMeasuredWidth() / VideoDownloadFragment.this.getResources().getDimension(R.dimen.column_width_category));
                if (columnQuantity == 0) {
                    VideoDownloadFragment.this.recyclerView.setLayoutManager(new GridLayoutManager(VideoDownloadFragment.this.getActivity(), 3));
                } else {
                    VideoDownloadFragment.this.recyclerView.setLayoutManager(new GridLayoutManager(VideoDownloadFragment.this.getActivity(), columnQuantity));
                }
            }
        });
        loadVideos();
        // A fresh adapter starts with no selected positions, matching the selection lists cleared
        // in loadVideos.
        this.adapter = new VideoGridAdapter(getActivity(), buildVideoItems(), this);
        this.recyclerView.setAdapter(this.adapter);
    }

    /**
     * Clears the selection state as well, because positions in the old list would not match the
     * reloaded one.
     */
    private void loadVideos() {
        this.videoPaths.clear();
        this.videoNames.clear();
        this.selectedPaths.clear();
        this.selectedItems.clear();
        this.selectedCount = 0;
        // "mounted" is the value of Environment.MEDIA_MOUNTED. mkdirs creates the folder when it
        // is missing, so the check below can find a directory.
        if (Environment.getExternalStorageState().equals("mounted")) {
            this.videoDir = new File(Environment.getExternalStorageDirectory(), FolderPaths.rootFolder + "/" + FolderPaths.videoFolder + "/");
            this.videoDir.mkdirs();
        } else {
            Toast.makeText(getActivity(), "Error! No SDCARD Found!", Toast.LENGTH_LONG).show();
        }
        if (this.videoDir != null && this.videoDir.isDirectory()) {
            this.videoFiles = this.videoDir.listFiles();
            // listFiles returns null on an I/O error, so an empty array takes its place and the
            // sort below still runs.
            if (this.videoFiles == null) {
                this.videoFiles = new File[0];
            }
            // Sorts by last-modified time, newest first, so adapter position 0 is the most recent
            // file.
            Arrays.sort(this.videoFiles, org.apache.commons.io.comparator.LastModifiedFileComparator.LASTMODIFIED_REVERSE);
            int j = 0;
            while (true) {
                if (j >= this.videoFiles.length) {
                    break;
                }
                // Any file whose name contains ".jpg" is left out; every other entry in the folder
                // is listed.
                if (!this.videoFiles[j].getName().contains(".jpg")) {
                    this.videoPaths.add(this.videoFiles[j].getAbsolutePath());
                    this.videoNames.add(this.videoFiles[j].getName());
                }
                j++;
            }
        }
        // When nothing is listed, the empty-state layout replaces the grid.
        if (this.videoPaths.size() == 0) {
            this.emptyView.setVisibility(View.VISIBLE);
            this.recyclerView.setVisibility(View.GONE);
            return;
        }
        this.emptyView.setVisibility(View.GONE);
        this.recyclerView.setVisibility(View.VISIBLE);
    }

    /**
     * Wraps each path and name pair in an AudioItem, keeping the same order, for the adapter.
     */
    private ArrayList<AudioItem> buildVideoItems() {
        ArrayList<AudioItem> allVideos = new ArrayList();
        for (int j = 0; j < this.videoNames.size(); j++) {
            AudioItem videoItem = new AudioItem();
            videoItem.setPath(this.videoPaths.get(j));
            videoItem.setName(this.videoNames.get(j));
            allVideos.add(videoItem);
        }
        return allVideos;
    }

    private void selectVideo(int position) {
        this.adapter.getSelectedCount();
        // The parsed path of the stored absolute path is the key that updateSelection saves in
        // SelectedItem.path.
        this.currentPath = Uri.parse(this.adapter.getVideos().get(position).getPath()).getPath();
        this.selectionMode = 1;
        Uri.fromFile(new File(getActivity().getCacheDir(), "cropped"));
        for (int p = 0; p < this.selectedPaths.size() && !this.selectedPaths.get(p).equalsIgnoreCase("null"); p++) {
        }
        updateSelection(this.currentPath, 1);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated without being attached to the container; rootView is kept so
        // setupViews can look up views when onResume runs.
        this.rootView = inflater.inflate(R.layout.video_download, container, false);
        return this.rootView;
    }

    @Override
    public boolean onItemLongClick(int position) {
        this.clickedPosition = position;
        if (this.adapter.isSelected(position)) {
            this.selectionMode = 0;
            // The last entry of selectedPaths is only a fallback argument; updateSelection
            // overwrites it with the path stored in the slot for currentPath.
            this.lastSelectedPath = this.selectedPaths.get(this.selectedCount - 1);
            this.currentPath = Uri.parse(this.adapter.getVideos().get(position).getPath()).getPath();
            updateSelection(this.lastSelectedPath, this.selectionMode);
        } else {
            selectVideo(position);
        }
        // Selection mode is on after every long press, so later taps toggle items instead of
        // opening them.
        this.selectionActive = Boolean.valueOf(true);
        return true;
    }

    /**
     * Reloads the folder and rebuilds the adapter, then always hides the menu items and ends
     * selection mode. onResume, by contrast, hides them only when selection was active.
     */
    public void refresh() {
        loadVideos();
        this.adapter = new VideoGridAdapter(getActivity(), buildVideoItems(), this);
        this.recyclerView.setAdapter(this.adapter);
        GalleryVideoActivity.primarySelectionItem.setVisible(false);
        GalleryVideoActivity.secondarySelectionItem.setVisible(false);
        this.selectedPaths.clear();
        this.selectionActive = Boolean.valueOf(false);
    }

    @Override
    public void onItemClick(int position) {
        // In selection mode, a tap toggles the item the same way a long press does.
        if (this.selectionActive.booleanValue()) {
            this.clickedPosition = position;
            if (this.adapter.isSelected(position)) {
                this.selectionMode = 0;
                this.lastSelectedPath = this.selectedPaths.get(this.selectedCount - 1);
                this.currentPath = Uri.parse(this.adapter.getVideos().get(position).getPath()).getPath();
                updateSelection(this.lastSelectedPath, this.selectionMode);
                return;
            }
            selectVideo(position);
            return;
        }
        // Outside selection mode, opens ShowVideoFile and passes the tapped adapter position in
        // the "pos" extra.
        Intent intent = new Intent(getActivity(), ShowVideoFile.class);
        intent.putExtra("pos", position);
        startActivity(intent);
    }
}
