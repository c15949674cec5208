package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.whatsappcleaner;

/**
 * WhatsApp's media folder and its audio and video folders, relative to external storage.
 */
public class FolderPaths {
    public static final String baseFolder = "WhatsApp/Media";
    public static final String rootFolder = baseFolder;
    public static final String audioFolder = "WhatsApp Audio";
    public static final String videoFolder = "WhatsApp Video";
}
