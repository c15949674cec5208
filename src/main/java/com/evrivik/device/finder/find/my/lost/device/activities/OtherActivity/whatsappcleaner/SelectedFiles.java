/*
 * Drops the "null" placeholders from a fragment's selected paths. It then either deletes each
 * remaining file or shares them all through one chooser.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.evrivik.device.finder.find.my.lost.device.R;

import java.io.File;
import java.util.ArrayList;

/**
 * What the video and audio grid screens do with the files selected in their fragment, whose
 * selected paths keep "null" placeholders for freed slots.
 */
final class SelectedFiles {

    private SelectedFiles() {
    }

    /**
     * The comparison ignores case, so "NULL" is dropped as well. For example, ["a.mp4", "null",
     * "b.mp4"] yields the two real paths.
     */
    private static ArrayList<String> of(ArrayList<String> selectedPaths) {
        ArrayList<String> files = new ArrayList<>();
        for (String path : selectedPaths) {
            if (!path.equalsIgnoreCase("null")) {
                files.add(path);
            }
        }
        return files;
    }

    static void delete(ArrayList<String> selectedPaths) {
        for (String path : of(selectedPaths)) {
            // The result of delete is ignored, so a file that cannot be removed stays without
            // notice.
            new File(path).delete();
        }
    }

    static void share(Activity activity, ArrayList<String> selectedPaths, String type) {
        ArrayList<Uri> uris = new ArrayList<>();
        for (String path : of(selectedPaths)) {
            // FileProvider turns each path into a content URI under the authority package name
            // plus ".fileprovider", which has to match the provider declared in the manifest.
            uris.add(FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(path)));
        }
        Intent intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
        intent.setType(type);
        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        // The read grant lets the receiving app open those URIs.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(intent, activity.getString(R.string.whatsapp_share)));
    }
}
