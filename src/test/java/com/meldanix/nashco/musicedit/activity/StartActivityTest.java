/*
 * Launches the app through AppHost as its launcher would, and steps time in two 1000 ms runs to
 * watch the splash give way to the main screen.
 */
package com.meldanix.nashco.musicedit.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.meldanix.nashco.musicedit.AppHost;
import com.meldanix.nashco.musicedit.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Launched as the app is, the splash opens the main screen after 1.5 s and goes away. */
@RunWith(RobolectricTestRunner.class)
public class StartActivityTest {
    @Test
    public void splashOpensMainScreenAfterItsDelay() {
        AppHost host = new AppHost();
        Activity splash = host.launch();
        assertTrue(splash instanceof StartActivity);
        // At 1000 ms the splash is still on top. The second run passes the delay, so by 2000 ms
        // the main screen is up, the splash is finishing, and the main screen has three tabs and
        // three pager pages.
        assertTrue(host.run(1000) instanceof StartActivity);

        Activity main = host.run(1000);
        assertTrue(main instanceof MainActivity);
        assertTrue(splash.isFinishing());
        TabLayout tabs = main.findViewById(R.id.tablayout);
        ViewPager pager = main.findViewById(R.id.viewpager);
        assertEquals(3, tabs.getTabCount());
        assertEquals(3, pager.getAdapter().getCount());
    }
}
