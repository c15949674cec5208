/*
 * formatSize keeps bytes up to 900 and divides by 1024 at each step past that, up to PB. So 901 B
 * is 0.88 KB, and 1000000 B (976.6 KB) is 0.95 MB. Values below 10 keep two decimals, values below
 * 100 one, and larger values none. A null Context yields an empty string.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.utils;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class CacheUtilsTest {

    @Test
    public void formatSizeStepsUpAUnitPast900() {
        Context app = RuntimeEnvironment.getApplication();
        assertEquals("900 B", CacheUtils.formatSize(app, 900));
        assertEquals("0.88 KB", CacheUtils.formatSize(app, 901));
        assertEquals("0.95 MB", CacheUtils.formatSize(app, 1000000));
        assertEquals("50.0 KB", CacheUtils.formatSize(app, 50 * 1024));
        assertEquals("500 MB", CacheUtils.formatSize(app, 500L << 20));
        assertEquals("2.00 GB", CacheUtils.formatSize(app, 2L << 30));
        assertEquals("3.00 TB", CacheUtils.formatSize(app, 3L << 40));
        assertEquals("4.00 PB", CacheUtils.formatSize(app, 4L << 50));
        assertEquals("", CacheUtils.formatSize(null, 1));
    }
}
