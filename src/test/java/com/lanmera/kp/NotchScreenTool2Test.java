/*
 * Checks NotchScreenTool2 against the Robolectric application context: the saved notch flag, the
 * cutout height taken from window insets, and the cached status-bar height.
 */
package com.lanmera.kp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Insets;
import android.graphics.Rect;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotchScreenTool2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void storedNotchIsNeverReplaced() {
        // Saving false first reads back false; once true has been saved, a later false leaves it
        // true.
        NotchScreenTool2.saveScreen(context, false);
        assertFalse(NotchScreenTool2.getScreenType(context));
        NotchScreenTool2.saveScreen(context, true);
        NotchScreenTool2.saveScreen(context, false);
        assertTrue(NotchScreenTool2.getScreenType(context));
    }

    @Test
    public void vendorHeightOnlyWithCutout() {
        WindowInsets cutout = new WindowInsets.Builder()
                .setDisplayCutout(new DisplayCutout(Insets.of(60, 0, 0, 0), new Rect(0, 0, 60, 200), null, null, null)).build();
        // A 60-pixel left safe inset gives 60 without the vendor feature and 80 with it; insets
        // without a cutout give 0 even when the feature is present.
        assertEquals(60, NotchScreenTool2.getNotchScreenHigh(context, cutout));
        shadowOf(context.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        assertEquals(80, NotchScreenTool2.getNotchScreenHigh(context, cutout));
        assertEquals(0, NotchScreenTool2.getNotchScreenHigh(context, new WindowInsets.Builder().build()));
    }

    @Test
    public void statusBarHeightIsCached() {
        int first = NotchScreenTool2.getStatusBarHeight(context);
        // The density change alters the system dimension, which assertNotEquals confirms, so
        // getting the first value again proves it was cached.
        RuntimeEnvironment.setQualifiers("xxxhdpi");
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        assertNotEquals(first, context.getResources().getDimensionPixelSize(id));
        assertEquals(first, NotchScreenTool2.getStatusBarHeight(context));
    }
}
