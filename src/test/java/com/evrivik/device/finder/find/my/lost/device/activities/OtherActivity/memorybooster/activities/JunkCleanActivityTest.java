/*
 * Runs the junk scan over files planted under external storage, records every progress text it
 * shows, then checks the grouped list, the total and the deletion of checked groups. Background
 * tasks are held in a list and run by hand only after the TextWatcher is attached, so no progress
 * text is missed. The files show which extensions count as junk (apk, log, tmp, temp). They also
 * show that the scan reaches four folders deep but not five, and that an unchecked group survives
 * cleaning.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.TextView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.Cards;
import com.evrivik.device.finder.find.my.lost.device.fragments.HomeFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class JunkCleanActivityTest {

    @Test
    public void findsJunkFilesToTheirDepthListsThemByKindAndDeletesTheCheckedOnes() throws Exception {
        List<Runnable> scans = new ArrayList<>();
        // Queues the tasks instead of running them, so the scan starts only at the forEach below.
        ShadowPausedAsyncTask.overrideExecutor(scans::add);
        File apk = file("a.apk", 3000);
        File deepApk = file("1/2/3/4/b.apk", 100);
        // One folder deeper than b.apk; the scan never names it, and it survives cleaning.
        File tooDeep = file("1/2/3/4/5/c.apk", 1000);
        File log = file("d/e.log", 500);
        File tmp = file("f.tmp", 50);
        File temp = file("g.temp", 70);
        File other = file("h.txt", 10);
        JunkCleanActivity junk = Cards.open(HomeFragment.class, R.id.memorybooster, JunkCleanActivity.class);
        TextView progress = junk.findViewById(R.id.progress_msg);
        List<String> shown = new ArrayList<>();
        progress.addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            public void onTextChanged(CharSequence s, int start, int before, int count) {
                shown.add(s.toString());
            }

            public void afterTextChanged(Editable s) {
            }
        });

        scans.forEach(Runnable::run);
        // Keeps only the file names, dropping the other progress texts, and sorts them because the
        // order in which the scan meets files is not fixed.
        shown.retainAll(Arrays.asList("a.apk", "b.apk", "c.apk", "e.log", "f.tmp", "g.temp", "h.txt"));
        Collections.sort(shown);
        assertEquals(Arrays.asList("a.apk", "b.apk", "e.log", "f.tmp", "g.temp"), shown);
        assertEquals("Scan finished", progress.getText().toString());
        ListView list = junk.findViewById(R.id.junk_list);
        // APK is 3000 + 100 = 3100 bytes ≈ 3.03 KB; the temporary group joins .tmp and .temp, 50 +
        // 70 = 120 B; h.txt belongs to no group.
        assertEquals(Arrays.asList("APK files  3.03 KB", "Log files  500 B", "Temporary files  120 B"), rows(list));
        // 3100 + 500 + 120 = 3720 bytes, and 3720 / 1024 ≈ 3.63 KB.
        assertEquals("Total: 3.63 KB", Cards.text(junk, R.id.total_size));
        assertTrue(list.isItemChecked(1) && list.isItemChecked(2) && list.isItemChecked(3));

        // Position 2 is the log row; clicking it unchecks it, leaving the APK and temporary groups
        // checked.
        list.performItemClick(null, 2, 0);
        junk.findViewById(R.id.clean_button).performClick();
        Cloud.idle();
        // Only the checked groups are freed: 3100 + 120 = 3220 bytes ≈ 3.14 KB.
        assertEquals("Freed: 3.14 KB", progress.getText().toString());
        assertFalse(apk.exists() || deepApk.exists() || tmp.exists() || temp.exists());
        assertTrue(log.exists() && tooDeep.exists() && other.exists());
        assertEquals(Arrays.asList("Log files  500 B"), rows(list));
        assertEquals("Total: 500 B", Cards.text(junk, R.id.total_size));
    }

    /**
     * mkdirs creates any depth of folders, and setLength gives a file of exactly size bytes
     * without writing data.
     */
    private static File file(String path, int size) throws Exception {
        File file = new File(Environment.getExternalStorageDirectory(), path);
        file.getParentFile().mkdirs();
        try (RandomAccessFile out = new RandomAccessFile(file, "rw")) {
            out.setLength(size);
        }
        return file;
    }

    private static List<String> rows(ListView list) {
        List<String> rows = new ArrayList<>();
        // Starts at 1 because row 0 is not a group.
        for (int i = 1; i < list.getCount(); i++) {
            rows.add((String) list.getItemAtPosition(i));
        }
        return rows;
    }
}
