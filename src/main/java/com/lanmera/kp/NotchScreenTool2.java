/*
 * Detects a display notch and its height, first through the API 28 DisplayCutout and then through
 * vendor checks made by reflection or by a system feature query. A notch flag that sticks once
 * true is kept in shared preferences. IsNotchScreen and getNotchScreenHigh combine the per-vendor
 * probes, saveScreen writes the flag and getScreenType reads it back. A reflected method and the
 * status bar height are cached in static fields. Each hasNotch check returns false rather than
 * throwing when the vendor API is absent.
 */
package com.lanmera.kp;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Build;
import android.util.TypedValue;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import java.lang.reflect.Method;
import java.util.List;

@SuppressWarnings("SpellCheckingInspection")
public class NotchScreenTool2 {

    /**
     * vivo feature flags for notch and rounded screen corners
     */
    public static final int NOTCH_IN_SCREEN_VIVO = 0x00000020;
    public static final int ROUNDED_IN_SCREEN_VIVO = 0x00000008;

    /**
     * Preference file and key holding the notch flag shared by saveScreen and getScreenType.
     */
    private static final String SP_NAME = "MY_NOTCH_SP";
    private static final String KEY_IS_NOTCH_SCREEN = "KEY_IS_NOTCH_SCREEN";

    // Stores the notch flag; a stored true is never overwritten
    public static void saveScreen(Context context,boolean isNotchScreen){
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor edit =  sharedPreferences.edit();
        // Trace: with no key yet and false, false is stored. With false stored and a later true,
        // true is stored. With true stored, nothing changes, so one detection keeps the flag true.
        if (!sharedPreferences.contains(KEY_IS_NOTCH_SCREEN)) {
            edit.putBoolean(KEY_IS_NOTCH_SCREEN,isNotchScreen);
        }else if(sharedPreferences.contains(KEY_IS_NOTCH_SCREEN) && !sharedPreferences.getBoolean(KEY_IS_NOTCH_SCREEN,false)){
            edit.putBoolean(KEY_IS_NOTCH_SCREEN,isNotchScreen); }
                // commit writes synchronously on the calling thread, even when nothing was put.
                edit.commit();

    }
    
    /**
     * @return true if a notch screen was stored, false otherwise
     */
    public static boolean getScreenType(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        return sharedPreferences.getBoolean(KEY_IS_NOTCH_SCREEN, false);
    }

    public static boolean IsNotchScreen(Context context, WindowInsets result) {
        boolean ret = false;
        // Below API 26 the result is always false. On API 26–27 the cutout check is false, so only
        // the vendor checks decide. The || stops at the first true, so later reflection probes are
        // skipped.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ret = isAndroidPNotchScreen(result) || hasNotchInScreenAtVivo(context) || hasNotchInScreenAtOppo(context)
                    || hasNotchInScreenAtHuawei(context) || hasNotchInScreenAtMI();
        }
        return ret;
    }

    /**
     * @return the notch height in pixels, or 0 if there is none
     */
    public static int getNotchScreenHigh(Context context, WindowInsets result) {
        int highHeight = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // A height is looked up only when the API 28 cutout is present, so the vendor checks
            // alone never yield a non-zero height here. The first matching check wins, in the
            // order vivo, OPPO, Huawei, MIUI; when none matches, the cutout's deepest safe inset
            // is the height, whichever edge the notch is on.
            if (isAndroidPNotchScreen(result)) {
                if (hasNotchInScreenAtVivo(context)) {
                    highHeight = getNotchSizeAtVivo(context);
                } else {
                    if (hasNotchInScreenAtOppo(context)) {
                        highHeight = getNotchSizeAtOppo();
                    } else {
                        if (hasNotchInScreenAtHuawei(context)) {
                            // Index 1 of the returned array holds the height.
                            highHeight = getNotchSizeForHuawei(context)[1];
                        } else {
                            if (hasNotchInScreenAtMI()) {
                                highHeight = getNotchSizeAtXiaoMi(context);
                            } else {
                                DisplayCutout cutout = result.getDisplayCutout();
                                // A portrait notch with safe insets of top 84 and 0 elsewhere
                                // gives 84; the same device in landscape with left 84 also gives
                                // 84.
                                highHeight = Math.max(Math.max(cutout.getSafeInsetTop(), cutout.getSafeInsetBottom()),
                                        Math.max(cutout.getSafeInsetLeft(), cutout.getSafeInsetRight()));
                            }
                        }
                    }
                }
            }
        }
        return highHeight;
    }

    /**
     * Android P (API 28) display cutout check.
     * @param result window insets of the decor view
     * @return true if the cutout has bounding rects
     */
    public static boolean isAndroidPNotchScreen(WindowInsets result) {
        boolean ret = false;
        // DisplayCutout exists from API 28; null insets, no cutout, or an empty rect list all give
        // false.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if (result != null) {
                DisplayCutout displayCutout = result.getDisplayCutout();
                if (displayCutout != null) {
                    List<Rect> rects = displayCutout.getBoundingRects();
                    if (rects != null && rects.size() > 0) {
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }

    public static boolean hasNotchInScreenAtHuawei(Context context) {
         boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("hasNotchInScreen");
            // The static method is invoked with the class object as receiver, which is ignored for
            // static calls. The return in finally hands back ret for any failure, so ret stays
            // false.
            ret = (boolean) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            return ret;
        }
    }

    /**
     * @return int[0] notch width, int[1] notch height; {0, 0} on failure
     */
    public static int[] getNotchSizeForHuawei(Context context) {
      
        // Stays {0, 0} when the class or method is absent, because the return in finally hands
        // back this initial array.
        int[] ret = new int[]{0, 0};
        try {
            ClassLoader cl = context.getClassLoader();
            Class HwNotchSizeUtil = cl.loadClass("com.huawei.android.util.HwNotchSizeUtil");
            Method get = HwNotchSizeUtil.getMethod("getNotchSize");
            ret = (int[]) get.invoke(HwNotchSizeUtil);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            return ret;
        }
    }

    public static boolean hasNotchInScreenAtOppo(Context context) {
        // A plain system feature query; no reflection is involved.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }

    // Fixed notch height in pixels for OPPO devices
    public static int getNotchSizeAtOppo() {
        return 80;
    }

    public static boolean hasNotchInScreenAtVivo(Context context) {
        boolean ret = false;
        try {
            ClassLoader cl = context.getClassLoader();
            Class FtFeature = cl.loadClass("android.util.FtFeature");
            Method get = FtFeature.getMethod("isFeatureSupport", int.class);
            // Passes the notch flag 0x20 to the system's feature query.
            ret = (boolean) get.invoke(FtFeature, NOTCH_IN_SCREEN_VIVO);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finally {
            return ret;
        }
    }

    public static int getNotchSizeAtVivo(Context context) {
        // 32 dp converted to pixels, for example 96 at density 3.0.
        return dp2px(context, 32);
    }

    // Reads the MIUI "ro.miui.notch" system property via reflection
    public static boolean hasNotchInScreenAtMI() {
        boolean ret = false;
        try {
            // The reflected getBoolean is looked up once and reused on later calls.
            if (getBooleanMethod == null) {
                getBooleanMethod = Class.forName("android.os.SystemProperties")
                        .getMethod("getBoolean", String.class, boolean.class);
            }
            // Defaults to false when the property is missing; any reflection error also gives
            // false.
            ret = (boolean) getBooleanMethod.invoke(null, "ro.miui.notch", false);
        } catch (Exception e) {
        }
        return ret;
    }

    private static Method getBooleanMethod = null;

    public static int getNotchSizeAtXiaoMi(Context context) {
        // getIdentifier returns 0 when the dimension is absent, which sends the call on to the
        // status bar height.
        int resourceId = context.getResources().getIdentifier("notch_height", "dimen", "android");
        if (resourceId > 0){
            return context.getResources().getDimensionPixelSize(resourceId);
        }
        return getStatusBarHeight(context);
    }

    // Cached status bar height; -1 means not yet determined
    private static int statusBarHeight = -1;

    public static int getStatusBarHeight(Context context) {
        // Returns the cached value. A 0 from a failed lookup is cached too, so later calls do not
        // retry.
        if (statusBarHeight != -1) {
            return statusBarHeight;
        }
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        if (statusBarHeight < 0) {
            int height = 0;
            try {
                // Runs only when the public resource lookup found nothing; any Exception leaves
                // height at 0.
                Class<?> clazz = Class.forName("com.android.internal.R$dimen");
                Object object = clazz.newInstance();
                int id = Integer.parseInt(clazz.getField("status_bar_height").get(object).toString());
                height = context.getResources().getDimensionPixelSize(id);
            } catch (Exception e) {
            } catch (Throwable e) {
                // Errors that are not an Exception cache 0 and are rethrown to the caller.
                statusBarHeight = 0;
                throw e;
            }
            statusBarHeight = height;
        }
        if (statusBarHeight < 0) {
            statusBarHeight = dp2px(context, 25);
        }
        return statusBarHeight;
    }

    private static int dp2px(Context context, int dp) {
        // The result is truncated: 25 dp at density 2.625 is 65.625, returned as 65.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                dp, context.getResources().getDisplayMetrics());
    }

}
