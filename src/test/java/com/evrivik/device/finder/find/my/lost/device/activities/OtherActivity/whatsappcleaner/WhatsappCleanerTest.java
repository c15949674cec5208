/*
 * Exercises the cleaner's two media grids, one for the video folder and one for the audio folder,
 * reached through WhatsappCleanerActivity's cards. grid() plants files with rising modification
 * times and opens a grid. The helpers then press, tap and use the toolbar menu, and read back the
 * adapter's names and the fragment's selectedPaths. Selection keeps one slot per chosen file:
 * deselecting leaves a "null" placeholder, a new choice refills a placeholder, and the list
 * empties once only placeholders remain. Delete, share and resume each act on the selection or
 * clear it.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.Screens;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.MainActivity;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.audio.AudioAdapter;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.audio.AudioSelectionFragment;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.gallery.VideoDownloadFragment;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.gallery.VideoGridAdapter;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner.model.AudioItem;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

/** The WhatsApp cleaner: its card, the video and audio grids (both = true, false) and their viewers. */
@RunWith(RobolectricTestRunner.class)
public class WhatsappCleanerTest {
    /**
     * Each grid test runs once for the video folder and once for the audio folder.
     */
    private static final boolean[] BOTH = {true, false};

    /**
     * Runs before each test so the grid does not take its no-storage branch; the empty-view test
     * unmounts storage itself.
     */
    @Before
    public void mount() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /**
     * The name may include a subfolder, as in "Sent/x", which creates that folder inside the video
     * or audio folder.
     */
    private static File file(boolean video, String name) {
        return new File(Environment.getExternalStorageDirectory(), FolderPaths.baseFolder + "/"
                + (video ? FolderPaths.videoFolder : FolderPaths.audioFolder) + "/" + name);
    }

    /** Stores the files, each newer than the one before, and opens the grid from the cleaner's card. */
    private static Activity grid(boolean video, String... names) throws Exception {
        for (int i = 0; i < names.length; i++) {
            File f = file(video, names[i]);
            f.getParentFile().mkdirs();
            // Each file's content is its own name, which the share test reads back through the
            // content resolver.
            Files.write(f.toPath(), names[i].getBytes());
            // One minute apart from a fixed start, so later names are newer and, listed newest
            // first, appear earlier in the grid.
            f.setLastModified(1_600_000_000_000L + i * 60_000L);
        }
        // Opens a fresh cleaner and follows its video or audio card to the grid.
        Activity cleaner = Robolectric.buildActivity(WhatsappCleanerActivity.class).setup().get();
        cleaner.findViewById(video ? R.id.whatsapp_videos : R.id.whatsapp_audios).performClick();
        return Screens.next(cleaner);
    }

    private static View item(Activity grid, int position) {
        RecyclerView list = grid.findViewById(R.id.my_recycler_view_allvideos);
        // Positions are adapter positions, so 0 is the newest entry.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static void tap(Activity grid, int position) {
        item(grid, position).performClick();
        // Idles after the click so posted work, such as a started screen or a menu change, is done
        // before the caller checks.
        Cloud.idle();
    }

    private static void press(Activity grid, int position) {
        item(grid, position).performLongClick();
        Cloud.idle();
    }

    /**
     * A visible overlay is how a selected row shows.
     */
    private static boolean overlay(Activity grid, int position) {
        return item(grid, position).findViewById(R.id.selected_overlay).getVisibility() == View.VISIBLE;
    }

    /** The toolbar's menu item: 0 delete, 1 share. */
    private static MenuItem menu(Activity grid, int index) {
        return ((Toolbar) grid.findViewById(R.id.toolbar)).getMenu().getItem(index);
    }

    /**
     * Runs the item through the toolbar's menu by its id, then idles.
     */
    private static void click(Activity grid, int index) {
        ((Toolbar) grid.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(menu(grid, index).getItemId(), 0);
        Cloud.idle();
    }

    private static List<String> names(Activity grid) {
        RecyclerView.Adapter adapter = ((RecyclerView) grid.findViewById(R.id.my_recycler_view_allvideos)).getAdapter();
        List<String> names = new ArrayList<>();
        // The audio adapter exposes getItems and the video adapter getVideos; both hold
        // AudioItems, so one loop covers either grid.
        for (AudioItem item : adapter instanceof AudioAdapter ? ((AudioAdapter) adapter).getItems() : ((VideoGridAdapter) adapter).getVideos()) {
            names.add(item.getName());
        }
        return names;
    }

    private static List<String> selected(Activity grid) {
        Fragment f = ((AppCompatActivity) grid).getSupportFragmentManager().findFragmentById(R.id.gallery_container);
        // Reads selectedPaths straight from the fragment in gallery_container, placeholders
        // included.
        return f instanceof VideoDownloadFragment ? ((VideoDownloadFragment) f).selectedPaths : ((AudioSelectionFragment) f).selectedPaths;
    }

    @Test
    public void cardsOfHomeAndOtherToolsOpenTheCleanerWhoseCardsOpenTheGrids() throws Exception {
        Cloud.reset();
        Cloud.signIn("ann@example.com");
        AppCompatActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Cloud.idle();
        // Empties the queue of screens MainActivity started on creation, so the next one taken
        // after a card click is the cleaner.
        while (shadowOf(main).getNextStartedActivity() != null) {
            // the permission request
        }
        int cards = 0;
        // Searches every tab that has a view; tabs without the card are skipped.
        for (Fragment tab : main.getSupportFragmentManager().getFragments()) {
            View card = tab.getView() == null ? null : tab.getView().findViewById(R.id.whtsappcl);
            if (card != null) {
                card.performClick();
                Activity cleaner = Screens.next(main);
                cleaner.findViewById(R.id.whatsapp_videos).performClick();
                assertEquals("WhatsApp Videos", ((Toolbar) Screens.next(cleaner).findViewById(R.id.toolbar)).getTitle());
                cleaner.findViewById(R.id.whatsapp_audios).performClick();
                assertEquals("WhatsApp Audio", ((Toolbar) Screens.next(cleaner).findViewById(R.id.toolbar)).getTitle());
                cards++;
            }
        }
        // Exactly two tabs carry the cleaner card.
        assertEquals(2, cards);
    }

    @Test
    public void gridsListTheirFolderNewestFirstWithThumbnails() throws Exception {
        for (boolean video : BOTH) {
            // The third name's extension is left out of that folder's grid (.jpg among videos,
            // .m4a among audios), so it is missing from the list.
            Activity grid = grid(video, "a", "b", video ? "c.jpg" : "c.m4a", "d");
            // Newest first: d was written last, then b, then a.
            assertEquals(asList("d", "b", "a"), names(grid));
            assertEquals(View.GONE, grid.findViewById(R.id.lyout_novideo).getVisibility());
            // Glide shows ic_audio until it has loaded the file off the main thread
            ImageView thumbnail = item(grid, 0).findViewById(R.id.image);
            // Polls for up to five seconds, idling between 20 ms sleeps, until the placeholder
            // drawable is replaced.
            for (long end = System.currentTimeMillis() + 5000; System.currentTimeMillis() < end
                    && shadowOf(thumbnail.getDrawable()).getCreatedFromResId() == R.drawable.ic_audio; Cloud.idle()) {
                Thread.sleep(20);
            }
            // -1 means the drawable was not made from a resource, so a real thumbnail was loaded.
            assertEquals(-1, shadowOf(thumbnail.getDrawable()).getCreatedFromResId());
            // With nothing selected, both menu items stay hidden.
            assertFalse(menu(grid, 0).isVisible() || menu(grid, 1).isVisible());
        }
    }

    @Test
    public void noStorageOrNoFilesShowsTheEmptyView() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_UNMOUNTED);
        // No files are written, and with storage unmounted the grid shows a toast and its empty
        // view.
        Activity videos = grid(true);
        assertEquals("Error! No SDCARD Found!", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, videos.findViewById(R.id.lyout_novideo).getVisibility());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // Storage is mounted but the folder is empty, so the empty view shows and the list is
        // hidden.
        Activity audios = grid(false);
        assertEquals(View.VISIBLE, audios.findViewById(R.id.lyout_novideo).getVisibility());
        assertEquals(View.GONE, audios.findViewById(R.id.my_recycler_view_allvideos).getVisibility());
    }

    @Test
    public void longPressSelectsTapsToggleAndTheLastDeselectionEndsSelection() throws Exception {
        for (boolean video : BOTH) {
            // Listed as d, c, b, a, so positions 0 to 3 hold d to a.
            Activity grid = grid(video, "a", "b", "c", "d");
            String d = file(video, "d").getPath(), c = file(video, "c").getPath(),
                    b = file(video, "b").getPath(), a = file(video, "a").getPath();
            // A long press starts selection with d and shows both menu items.
            press(grid, 0);
            assertTrue(overlay(grid, 0) && menu(grid, 0).isVisible() && menu(grid, 1).isVisible());
            tap(grid, 1);
            tap(grid, 2);
            assertEquals(asList(d, c, b), selected(grid));
            tap(grid, 1);
            assertFalse(overlay(grid, 1));
            // Deselecting c keeps its slot as the string "null", so b stays at index 2.
            assertEquals(asList(d, "null", b), selected(grid));
            tap(grid, 3);
            // a takes the placeholder slot instead of being appended.
            assertEquals(asList(d, a, b), selected(grid));
            // A long press on the already selected d deselects it, and tapping a deselects a,
            // leaving b as the only real entry, so the menu still shows.
            press(grid, 0);
            tap(grid, 3);
            assertTrue(menu(grid, 0).isVisible());
            tap(grid, 2);
            // Deselecting b leaves only placeholders, so the list is cleared and the menu hidden.
            assertEquals(asList(), selected(grid));
            assertFalse(menu(grid, 0).isVisible() || menu(grid, 1).isVisible());
            tap(grid, 1);
            // Outside selection, a tap opens the viewer with the tapped position in "pos".
            assertEquals(1, shadowOf(grid).getNextStartedActivity().getIntExtra("pos", -1));
        }
    }

    @Test
    public void deleteRemovesTheSelectedFilesAndReloadsTheGrid() throws Exception {
        for (boolean video : BOTH) {
            Activity grid = grid(video, "a", "b", "c");
            // Selects c at position 0 and a at position 2 before the delete.
            press(grid, 0);
            tap(grid, 2);
            click(grid, 0);
            assertFalse(file(video, "a").exists() || file(video, "c").exists());
            assertTrue(file(video, "b").exists());
            // After the delete the grid is reloaded from disk and selection ends.
            assertEquals(asList("b"), names(grid));
            assertFalse(menu(grid, 0).isVisible() || menu(grid, 1).isVisible());
        }
    }

    @Test
    public void aFolderLeftByDeleteAndAResumeLeaveNoStaleSelection() throws Exception {
        for (boolean video : BOTH) {
            // Sent/x creates a folder Sent, which is listed like a file and comes first because
            // only the files' times are set back.
            Activity opened = grid(video, "a", "b", "Sent/x");
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(opened.getClass(), opened.getIntent()).setup();
            Cloud.idle();
            Activity grid = screen.get();
            press(grid, 0);
            click(grid, 0); // a folder with files in it stays
            // The list is unchanged, and the next long press starts a fresh selection with b, so
            // the delete ended the old selection.
            assertEquals(asList("Sent", "b", "a"), names(grid));
            press(grid, 1);
            tap(grid, 0);
            tap(grid, 0);
            // Sent was selected and then deselected, leaving a placeholder after b.
            assertEquals(asList(file(video, "b").getPath(), "null"), selected(grid));
            // Pausing and resuming clears the selection: the menu hides, and the next tap opens
            // the viewer instead of selecting.
            screen.pause().resume();
            Cloud.idle();
            assertFalse(menu(grid, 0).isVisible() || menu(grid, 1).isVisible());
            tap(grid, 1);
            assertEquals(1, shadowOf(grid).getNextStartedActivity().getIntExtra("pos", -1));
        }
    }

    @Test
    public void shareSendsTheSelectedFilesWithoutPlaceholdersThroughAChooser() throws Exception {
        for (boolean video : BOTH) {
            Activity grid = grid(video, "a", "b", "c");
            press(grid, 0);
            tap(grid, 1);
            tap(grid, 2);
            // Deselects b, leaving c, "null", a.
            tap(grid, 1);
            click(grid, 1);
            Intent chooser = shadowOf(grid).getNextStartedActivity();
            assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
            Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
            assertEquals(Intent.ACTION_SEND_MULTIPLE, send.getAction());
            assertEquals(video ? "video/*" : "audio/*", send.getType());
            List<String> sent = new ArrayList<>();
            for (Uri uri : send.<Uri>getParcelableArrayListExtra(Intent.EXTRA_STREAM)) {
                // Each stream holds its file's name, so the first token identifies which file was
                // sent.
                sent.add(new Scanner(grid.getContentResolver().openInputStream(uri)).next());
            }
            // The placeholder is skipped and the selection order is kept.
            assertEquals(asList("c", "a"), sent);
        }
    }

    @Test
    public void aTapOpensTheFileAtItsPositionAndPlaysIt() throws Exception {
        // c.jpg is left out, so position 1 is a.mp4.
        Activity videos = grid(true, "a.mp4", "b.mp4", "c.jpg");
        tap(videos, 1);
        ShadowVideoView player = shadowOf((android.widget.VideoView) Screens.next(videos).findViewById(R.id.video_view));
        assertEquals(file(true, "a.mp4").getAbsolutePath(), player.getVideoPath());
        assertEquals(ShadowVideoView.START, player.getCurrentVideoState());

        Activity audios = grid(false, "x.opus", "y.opus", "z.m4a");
        // Gives the player a 1000 ms duration for x.opus so it can prepare and start.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file(false, "x.opus").getAbsolutePath()),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
        // Position 1 is x.opus, since z.m4a is left out of the audio grid and y is newer.
        tap(audios, 1);
        ShowAudioFiles show = (ShowAudioFiles) Screens.next(audios);
        assertEquals("x.opus", ((TextView) show.findViewById(R.id.audio_name)).getText().toString());
        // The viewer's mediaPlayer field is read to confirm that playback started.
        assertTrue(show.mediaPlayer.isPlaying());
    }
}
