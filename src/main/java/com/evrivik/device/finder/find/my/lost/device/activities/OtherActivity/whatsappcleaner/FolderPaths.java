/*
 * Holds the WhatsApp media folder names and builds a folder's file list in the order the grids
 * use. A position taken from a grid therefore picks the same file when the list is rebuilt
 * elsewhere.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

import android.os.Environment;

import org.apache.commons.io.comparator.LastModifiedFileComparator;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * WhatsApp's media folder and its audio and video folders, relative to external storage.
 */
public class FolderPaths {
    public static final String baseFolder = "WhatsApp/Media";
    public static final String rootFolder = baseFolder;
    public static final String audioFolder = "WhatsApp Audio";
    public static final String videoFolder = "WhatsApp Video";

    /**
     * The files of a media folder (relative to external storage) as its grid lists them: newest
     * first, without the names that contain skip.
     */
    static ArrayList<File> list(String folder, String skip) {
        File[] files = new File(Environment.getExternalStorageDirectory(), folder + "/").listFiles();
        // Sorting before filtering keeps the newest-first order among the files that remain.
        Arrays.sort(files, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        ArrayList<File> listed = new ArrayList<>();
        for (File file : files) {
            // skip matches anywhere in the name, so ".m4a" also drops a name like "a.m4a.opus".
            if (!file.getName().contains(skip)) {
                listed.add(file);
            }
        }
        return listed;
    }
}
