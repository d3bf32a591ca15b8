/*
 * Launches the app through the package manager's launch intent under Robolectric and checks that
 * the main screen shows an action bar, twelve tabs with "Staple Corner" first, and a cart button.
 */
package com.seldetix.customer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;

import org.robolectric.RuntimeEnvironment;

import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Before
    public void setUp() {
        // Called for its side effect; the URL it returns is not used here.
        TestServer.url();
    }

    @Test
    public void launchIntentShowsToolbarTabsAndCart() {
        // A null intent means no launcher activity is declared for the package, and the next
        // assertion fails on it.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.seldetix.customer");
        assertNotNull(launch);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        assertNotNull(activity.getSupportActionBar());
        TabLayout tabs = activity.findViewById(R.id.tab_layout);
        assertEquals(12, tabs.getTabCount());
        assertEquals("Staple Corner", tabs.getTabAt(0).getText().toString());
        assertNotNull(activity.findViewById(R.id.view_cart));
    }
}
