/*
 * The gallery lists image files from the app's external "theft_images" folder newest first by
 * modification time. Otherwise it shows its empty view and hides the grid. The second screen runs
 * with DeviceAdminSample as the active admin and four files, one of which is not an image.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.theftimage;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.view.View;
import android.widget.GridView;

import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.Cards;
import com.evrivik.device.finder.find.my.lost.device.fragments.OtherFragment;
import com.evrivik.device.finder.find.my.lost.device.receiver.DeviceAdminSample;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryActivityTest {

    @Test
    public void showsTheTheftImagesNewestFirstOrTheEmptyView() throws Exception {
        GalleryActivity gallery = Robolectric.buildActivity(GalleryActivity.class).setup().get();
        // This first screen has neither an active admin nor any files.
        assertEquals(View.VISIBLE, gallery.findViewById(R.id.empty_view).getVisibility());
        assertEquals(View.GONE, gallery.findViewById(R.id.image_grid).getVisibility());

        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(DevicePolicyManager.class)).setActiveAdmin(new ComponentName(app, DeviceAdminSample.class));
        File folder = app.getExternalFilesDir("theft_images");
        image(folder, "old.jpg", 1000000L);
        // Extensions match regardless of case, so .PNG and .jpeg are listed alongside .jpg.
        image(folder, "new.PNG", 3000000L);
        image(folder, "mid.jpeg", 2000000L);
        // The newest file, but .txt is not an image, so the grid holds only three.
        image(folder, "notes.txt", 4000000L);
        gallery = Cards.open(OtherFragment.class, R.id.gallery, GalleryActivity.class);

        GridView grid = gallery.findViewById(R.id.image_grid);
        assertEquals(3, grid.getCount());
        // Ordered by last-modified time: 3000000, then 2000000, then 1000000 ms.
        assertEquals("new.PNG", ((File) grid.getItemAtPosition(0)).getName());
        assertEquals("mid.jpeg", ((File) grid.getItemAtPosition(1)).getName());
        assertEquals("old.jpg", ((File) grid.getItemAtPosition(2)).getName());
        assertEquals(View.GONE, gallery.findViewById(R.id.empty_view).getVisibility());
    }

    private static void image(File folder, String name, long modified) throws Exception {
        File file = new File(folder, name);
        // The files stay empty; the test checks only their names and order.
        file.createNewFile();
        file.setLastModified(modified);
    }
}
