/*
 * Drives the cache cleaner against a package-manager shadow that really frees cache. Four fake
 * packages are installed with their PackageStats, and the screen scans them when it opens. A click
 * on the clean button goes through freeStorageAndNotify, which zeroes every registered
 * PackageStats, so the rescan that follows finds nothing. The static refuse flag and caches list
 * are the state the test and the shadow share. install must run before the screen opens so the
 * scan sees the packages, and refuse must be set before each click.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.cachecleaner.cleaner.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageDataObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageStats;
import android.os.RemoteException;
import android.widget.ListView;

import com.evrivik.device.finder.find.my.lost.device.Cloud;
import com.evrivik.device.finder.find.my.lost.device.R;
import com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.Cards;
import com.evrivik.device.finder.find.my.lost.device.fragments.OtherFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowApplicationPackageManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CleanerActivityTest.SystemStorage.class)
public class CleanerActivityTest {

    /** The system's freeStorageAndNotify (Robolectric's never answers): frees every app's cache, or refuses. */
    @Implements(className = "android.app.ApplicationPackageManager", isInAndroidSdk = false)
    public static class SystemStorage extends ShadowApplicationPackageManager {
        /**
         * Read on every freeStorageAndNotify call; when true the call throws SecurityException
         * before any stats are touched, and the screen must turn that into its could-not-clear
         * message.
         */
        static boolean refuse;
        /**
         * Static so install can register stats before any shadow instance exists; these are the
         * same objects handed to addPackage, so zeroing them changes what the next size query
         * reports.
         */
        static final List<PackageStats> caches = new ArrayList<>();

        @Implementation
        protected void freeStorageAndNotify(long size, IPackageDataObserver observer) {
            if (refuse) {
                throw new SecurityException("no CLEAR_APP_CACHE");
            }
            for (PackageStats stats : caches) {
                stats.cacheSize = 0;
                stats.externalCacheSize = 0;
            }
            // onRemoveCompleted declares RemoteException, so the call is wrapped and any such
            // exception fails the test as an AssertionError.
            try {
                observer.onRemoveCompleted(null, true);
            } catch (RemoteException e) {
                throw new AssertionError(e);
            }
        }

        /**
         * Makes one package's size unreadable: its query throws, and the scan must skip it rather
         * than list it or stop. Every other name gets Robolectric's answer from the stats given to
         * addPackage.
         */
        @Implementation
        protected void getPackageSizeInfoAsUser(String name, int user, Object observer) {
            if (name.equals("com.example.sizeless")) {
                throw new UnsupportedOperationException("no size for " + name);
            }
            super.getPackageSizeInfoAsUser(name, user, observer);
        }
    }

    @Test
    public void listsTheAppsHoldingCacheAndClearsThemThenRescansOrSaysItCouldNot() throws Exception {
        // AsyncTask background work runs on the calling thread, so the scan and the clean happen
        // within open and performClick.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        SystemStorage.refuse = false;
        // Alpha has 2048 internal and 1024 external cache bytes, shown as one 3072-byte row of
        // 3.00 KB; Gamma has none; Sizeless fails its size query.
        install("com.example.alpha", "Alpha", 2048, 1024);
        install("com.example.beta", "Beta", 500, 0);
        install("com.example.gamma", "Gamma", 0, 0);
        install("com.example.sizeless", "Sizeless", 100, 0);
        Application app = RuntimeEnvironment.getApplication();
        // Gamma's external cache folder is built by swapping the app's own package name for
        // Gamma's in the app's own path, and a nested file is placed in it.
        File gammaCache = new File(app.getExternalCacheDir().getAbsolutePath().replace(app.getPackageName(), "com.example.gamma"));
        File thumbnail = new File(gammaCache, "thumbs/big/1.png");
        thumbnail.getParentFile().mkdirs();
        assertTrue(thumbnail.createNewFile());

        CleanerActivity cleaner = Cards.open(OtherFragment.class, R.id.cachecleaner, CleanerActivity.class);
        Cloud.idle();

        ListView list = cleaner.findViewById(R.id.cache_list);
        // Row 0 is not an app, so rows 1 and 2 are Alpha and Beta; Gamma (no cache) and Sizeless
        // (size query failed) are both left out.
        assertEquals(3, list.getCount());
        assertEquals("Alpha  3.00 KB", list.getItemAtPosition(1));
        assertEquals("Beta  500 B", list.getItemAtPosition(2));
        // 3072 + 500 = 3572 bytes, and 3572 / 1024 ≈ 3.488, shown as 3.49 KB.
        assertEquals("Total: 3.49 KB", Cards.text(cleaner, R.id.total_size));
        assertEquals("Scan finished", Cards.text(cleaner, R.id.progress_msg));

        cleaner.findViewById(R.id.clean_button).performClick();
        Cloud.idle();
        // The shadow only zeroes stats, and Gamma reported no cache, yet its non-empty folder is
        // gone, so the screen deletes these folders on disk as well.
        assertFalse(gammaCache.exists());
        assertEquals(1, list.getCount()); // scanned again: no app holds cache now
        assertEquals("Total: 0.00 B", Cards.text(cleaner, R.id.total_size));
        assertEquals("Cache cleared", Cards.text(cleaner, R.id.progress_msg));

        // This click reaches the SecurityException path.
        SystemStorage.refuse = true;
        cleaner.findViewById(R.id.clean_button).performClick();
        Cloud.idle();
        assertEquals("The cache could not be cleared", Cards.text(cleaner, R.id.progress_msg));
    }

    private static void install(String name, String label, long cache, long externalCache) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = name;
        info.applicationInfo.flags = ApplicationInfo.FLAG_INSTALLED;
        info.applicationInfo.nonLocalizedLabel = label;
        PackageStats stats = new PackageStats(name);
        SystemStorage.caches.add(stats);
        stats.cacheSize = cache;
        stats.externalCacheSize = externalCache;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addPackage(info, stats);
    }
}
