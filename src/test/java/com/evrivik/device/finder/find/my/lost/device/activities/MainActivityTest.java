package com.evrivik.device.finder.find.my.lost.device.activities;

import static org.junit.Assert.assertEquals;

import android.support.design.widget.TabLayout;

import com.evrivik.device.finder.find.my.lost.device.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithItsThreeTabs() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        TabLayout tabs = activity.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        assertEquals("Home", tabs.getTabAt(0).getText().toString());
        assertEquals("Lost Phone", tabs.getTabAt(1).getText().toString());
        assertEquals("Other Tools", tabs.getTabAt(2).getText().toString());
    }
}
