/*
 * Sorting CacheItems by their natural order and then reversing must give largest first. The
 * exception is an item named "System Cache", which goes to the top even with the smallest size,
 * here 1 against 30, 20 and 10.
 */
package com.evrivik.device.finder.find.my.lost.device.activities.OtherActivity.memorybooster.model;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class CacheItemTest {

    @Test
    public void sortsTheSystemCacheAboveTheOthersAndTheRestBySize() {
        List<CacheItem> items = new ArrayList<>(Arrays.asList(item("a", 10), item("System Cache", 1), item("b", 30), item("c", 20)));

        Collections.sort(items);
        Collections.reverse(items);

        assertEquals(Arrays.asList("System Cache", "b", "c", "a"), items.stream().map(item -> item.name).collect(Collectors.toList()));
    }

    private static CacheItem item(String name, long size) {
        CacheItem item = new CacheItem();
        item.name = name;
        item.size = size;
        return item;
    }
}
