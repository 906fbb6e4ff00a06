/*
 * Launches the app's launcher activity the way the device would. It then reads a script of call
 * lines and invokes HmlMainActivity's declared methods by reflection, converting each word to the
 * parameter's type. For each line it prints "> line -> result" or the error, plus any alert dialog
 * the call newly showed. HmlMainActivityTest reuses launch() as its per-test setup.
 */
package com.lanmera.kp;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Runs the app in its Android host (Robolectric) and plays the game's part: each line of the file
 * named by -Dcalls is "methodName arg arg ...", a call of HmlMainActivity's method of that name.
 * Not a test: its name matches no test pattern, so only -Dtest=Start runs it.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {
    /** Has the host launch the manifest's launcher activity: create, start, resume, visible. */
    static HmlMainActivity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // The launcher intent comes from the manifest; asSubclass throws if its component is not
        // an Activity, and the cast fails if the launcher is some other activity class.
        Intent intent = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        // setup() takes the activity through create, start, resume and visible before it is
        // returned.
        return (HmlMainActivity) Robolectric.buildActivity(type, intent).setup().get();
    }

    @Test
    public void run() throws Exception {
        HmlMainActivity activity = launch();
        // The path comes from the system property "calls"; if that property is absent, Paths.get
        // receives null and throws before any line runs.
        for (String line : Files.readAllLines(Paths.get(System.getProperty("calls")))) {
            String[] words = line.trim().split("\\s+");
            // Trimming a blank line and splitting it leaves one empty word, so blank lines and
            // lines starting with # are both skipped.
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            // Compared by identity afterwards, so only a dialog shown by this line's call is
            // printed.
            Dialog before = ShadowDialog.getLatestDialog();
            try {
                System.out.println("> " + line + " -> " + call(activity, words));
            } catch (InvocationTargetException e) {
                System.out.println("> " + line + " -> error: " + e.getCause());
            } catch (Exception e) {
                System.out.println("> " + line + " -> error: " + e);
            }
            Dialog dialog = ShadowDialog.getLatestDialog();
            // Only a new AlertDialog that is still showing is printed, with its message and its
            // positive and negative button labels.
            if (dialog != before && dialog instanceof AlertDialog && dialog.isShowing()) {
                AlertDialog alert = (AlertDialog) dialog;
                System.out.println("> dialog: " + shadowOf(alert).getMessage() + " [" + alert.getButton(AlertDialog.BUTTON_POSITIVE).getText()
                        + "] [" + alert.getButton(AlertDialog.BUTTON_NEGATIVE).getText() + "]");
            }
        }
    }

    private static Object call(HmlMainActivity activity, String[] words) throws Exception {
        for (Method method : HmlMainActivity.class.getDeclaredMethods()) {
            Class<?>[] types = method.getParameterTypes();
            // Matching is by name and argument count only, taking the first hit in
            // getDeclaredMethods order, which Java does not fix; "orderPay o1 gems p1 info 1 499
            // url extra1 0" matches a nine-parameter orderPay.
            if (method.getName().equals(words[0]) && types.length == words.length - 1) {
                Object[] args = new Object[types.length];
                for (int i = 0; i < types.length; i++) {
                    args[i] = convert(types[i], words[i + 1]);
                }
                // Makes private methods callable too; for static methods the activity receiver is
                // ignored.
                method.setAccessible(true);
                Object result = method.invoke(activity, args);
                // Runs the work the call posted to the main thread before the result is printed,
                // so dialogs and callbacks are visible to the check in run.
                shadowOf(Looper.getMainLooper()).idle();
                // A null result prints as "null" in quotes, unlike the "done" shown for void.
                return method.getReturnType() == void.class ? "done" : "\"" + result + "\"";
            }
        }
        throw new NoSuchMethodException(words[0] + " with " + (words.length - 1) + " arguments");
    }

    /** A comma list gives an array, "," an empty one; a View, an Intent or any other object is null. */
    private static Object convert(Class<?> type, String word) {
        // A badly formed number throws NumberFormatException, which run prints as an error; any
        // other primitive type gets null, and invoke then rejects the call with
        // IllegalArgumentException.
        if (type == int.class) {
            return Integer.parseInt(word);
        } else if (type == long.class) {
            return Long.parseLong(word);
        } else if (type == boolean.class) {
            // Only "true", in any letter case, gives true; every other word gives false.
            return Boolean.parseBoolean(word);
        } else if (type == String.class) {
            return word;
        } else if (type == String[].class) {
            return word.split(",");
        } else if (type == int[].class) {
            return Arrays.stream(word.split(",")).mapToInt(Integer::parseInt).toArray();
        }
        return null;
    }
}
