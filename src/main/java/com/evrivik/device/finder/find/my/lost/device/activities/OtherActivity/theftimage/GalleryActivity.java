/*
 * Lists the jpg, jpeg and png files in the theft image folder, newest first. This happens once, in
 * onCreate, and the resulting array feeds a grid adapter that loads each image with Glide. The
 * array is not refreshed while the screen is open, so images added later appear only when the
 * screen is created again. The grid's empty view takes over when the array is empty.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.theftimage;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.evrivik.device.finder.find.my.lost.device.R;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.io.FileFilter;
import java.util.Arrays;

/**
 * Shows the theft images, newest first, in a grid; with none, the empty view shows instead.
 */
public class GalleryActivity extends AppCompatActivity {
    // The theft images are kept in this folder of the app's external files dir
    public static final String THEFT_IMAGE_FOLDER = "theft_images";

    Toolbar toolbar;
    GridView imageGrid;
    TextView emptyView;
    File[] images;

    private File[] listImages() {
        // getExternalFilesDir returns null when external storage is unavailable, and the folder is
        // then treated as empty.
        File folder = getExternalFilesDir(THEFT_IMAGE_FOLDER);
        File[] files = folder == null ? null : folder.listFiles(new FileFilter() {
            @Override
            public boolean accept(File file) {
                // The extension test ignores case, so "IMG.JPG" and "a.png" both pass. Directories
                // are skipped.
                String name = file.getName().toLowerCase();
                return file.isFile() && (name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png"));
            }
        });
        // listFiles returns null on an I/O error or when the path is not a directory. That case
        // becomes an empty array, so getCount never sees null.
        if (files == null) {
            return new File[0];
        }
        // LASTMODIFIED_REVERSE puts the most recently modified file at index 0, which is the
        // grid's first cell.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        return files;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_theft_gallery);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle(getString(R.string.theft_images));
        setSupportActionBar(toolbar);

        imageGrid = (GridView) findViewById(R.id.image_grid);
        emptyView = (TextView) findViewById(R.id.empty_view);
        // The grid shows the empty view whenever the adapter's getCount is 0.
        imageGrid.setEmptyView(emptyView);
        images = listImages();
        imageGrid.setAdapter(new ImageAdapter());
    }

    private class ImageAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return images.length;
        }

        @Override
        public Object getItem(int position) {
            return images[position];
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids are not stable if images changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A recycled view is reused as it is. Only newly created ImageViews get the layout
            // size and the crop.
            ImageView imageView = (ImageView) convertView;
            if (imageView == null) {
                imageView = new ImageView(GalleryActivity.this);
                // Cells fill the column width and take their height from the column_width_category
                // dimension.
                imageView.setLayoutParams(new GridView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.column_width_category)));
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }
            // Glide is given the view on every bind, which replaces any load still pending for a
            // recycled cell.
            Glide.with(GalleryActivity.this).load(images[position]).into(imageView);
            return imageView;
        }
    }
}
