/*
 * Checks how HmlMainActivity passes calls between the game and the publisher SDK, with the
 * activity running under Robolectric. Each test gets a freshly launched activity and calls one of
 * its instance or static entry points. It then reads the Android log: replies to the game are
 * logged under the tag "Unity" and read back through sent, and SDK calls are logged under
 * "EskyfunSDK". The EskyfunSDK fields paid and productInfoMap are static and outlive a test, so
 * the @After method sets them back to unpaid with an empty map.
 */
package com.lanmera.kp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.view.View;

import com.eskyfun.sdk.EskyfunSDK;
import com.tencent.bugly.crashreport.CrashReport;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HmlMainActivityTest {
    /**
     * Replaced before every test by a new launch, so no test sees another test's activity
     * instance.
     */
    private HmlMainActivity activity;

    @Before
    public void launch() throws Exception {
        // Launching already runs the SDK init, so every test body starts with the init reply in
        // the "Unity" log.
        activity = Start.launch();
    }

    @After
    public void unpaidWithEmptyStore() {
        // Purchase and price tests set paid to true and the map to null; without this reset a
        // later test would buy successfully or fail reading prices.
        EskyfunSDK.paid = false;
        EskyfunSDK.productInfoMap = new HashMap<>();
    }

    /**
     * Messages only, in the order they were logged, for that one tag.
     */
    private static List<String> logs(String tag) {
        return ShadowLog.getLogsForTag(tag).stream().map(item -> item.msg).collect(Collectors.toList());
    }

    /** The message of the last call of that method that reached Unity, null when none did. */
    private static String sent(String method) {
        // Keeps scanning after a match so that the last call wins; the substring drops the prefix
        // and only the final ")", so "SDKGameObject.OnBuy(success)" with method "OnBuy" gives
        // "success".
        String prefix = "SDKGameObject." + method + "(";
        String message = null;
        for (String line : logs("Unity")) {
            if (line.startsWith(prefix)) {
                message = line.substring(prefix.length(), line.length() - 1);
            }
        }
        return message;
    }

    @Test
    public void sdkStartInitialisesAndTellsUnity() {
        assertTrue(RuntimeEnvironment.getApplication() instanceof HmlMainApplication);
        // Index 0: the init report is the first message the game receives.
        assertEquals("SDKGameObject.OnInitSdk(true)", logs("Unity").get(0));
    }

    @Test
    public void gameScreenStartLoadsNativeLibsAndReportsCrashesWithChannel() {
        assertEquals("InitNativeLibBeforeUnityPlay " + activity.getFilesDir().getPath(), logs("Boostrap").get(0));
        assertEquals("2.1#3.0", CrashReport.getAppChannel());
        // Compared as a whole list, so exactly two init replies reach the game during launch and
        // nothing else does.
        assertEquals(List.of("SDKGameObject.OnInitSdk(true)", "SDKGameObject.OnInitSdk(true)"), logs("Unity"));
    }

    @Test
    public void focusHidesSystemBars() {
        // All three flags must be set after focus; masking ignores other visibility bits the
        // window may carry.
        int immersive = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        assertEquals(0, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
        activity.onWindowFocusChanged(true);
        assertEquals(immersive, activity.getWindow().getDecorView().getSystemUiVisibility() & immersive);
    }

    @Test
    public void backButtonTellsUnityAndStays() {
        // Back is forwarded to the game as "true", and the activity must not start finishing.
        activity.onBackPressed();
        assertEquals("true", sent("OnBackPressed"));
        assertFalse(activity.isFinishing());
    }

    @Test
    public void vendorNotchSeenOnAttachIsStored() {
        // Without the vendor feature the stored flag is false; after the feature is set, a new
        // onAttachedToWindow stores true while the reported height stays 0.
        assertFalse(HmlMainActivity.AndroidIsScreenAdapt());
        shadowOf(activity.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        activity.onAttachedToWindow();
        assertTrue(HmlMainActivity.AndroidIsScreenAdapt());
        assertEquals(0, HmlMainActivity.GetNotchScreenHeight());
    }

    @Test
    public void loginAndLogoutReachUnity() throws Exception {
        HmlMainActivity.login();
        // The reply is JSON whose "userid" and "token" must both be non-empty.
        JSONObject user = new JSONObject(sent("OnLogin"));
        assertFalse(user.getString("userid").isEmpty());
        assertFalse(user.getString("token").isEmpty());
        HmlMainActivity.logout();
        assertEquals("succeed", sent("OnLogout"));
    }

    @Test
    public void loginAndLogoutBeforeInit() {
        // With the init flag cleared, login sends nothing at all, while logout still answers, with
        // "failed".
        HmlMainActivity.setIsInit(false);
        HmlMainActivity.login();
        assertNull(sent("OnLogin"));
        HmlMainActivity.logout();
        assertEquals("failed", sent("OnLogout"));
    }

    @Test
    public void purchaseSendsPriceFromCentsAndReportsTheAnswer() {
        // Price arrives in cents: 499 becomes "4.99" and 1000 becomes "10.0", so it is printed as
        // a floating value, not with two fixed decimals; currency is always USD and the eighth
        // argument becomes the extra data.
        HmlMainActivity.orderPay("o1", "gems", "p1", "info", 1, 499, "url", "extra1", 0);
        assertEquals("failed", sent("OnBuy"));
        EskyfunSDK.paid = true;
        HmlMainActivity.orderPay("o2", "gems", "p2", "info", 1, 1000, "url", "extra2", 0);
        assertEquals("success", sent("OnBuy"));
        assertEquals(List.of("paymentDefault product=p1 price=4.99 currency=USD extra=extra1",
                "paymentDefault product=p2 price=10.0 currency=USD extra=extra2"), logs("EskyfunSDK"));
    }

    @Test
    public void localPriceOfKnownUnknownAndMissingProducts() throws Exception {
        // A known product gives its currency and amount as JSON; an unknown id and a null map both
        // give the empty string rather than an exception.
        EskyfunSDK.productInfoMap.put("p1", Map.of("currencyCode", "TWD", "amount", "150"));
        JSONObject price = new JSONObject(HmlMainActivity.ProductsLocalInfo("p1"));
        assertEquals("TWD", price.getString("currencyCode"));
        assertEquals("150", price.getString("amount"));
        assertEquals("", HmlMainActivity.ProductsLocalInfo("p2"));
        EskyfunSDK.productInfoMap = null;
        assertEquals("", HmlMainActivity.ProductsLocalInfo("p1"));
    }

    @Test
    public void roleDataActionsReachTheirSdkCalls() {
        // Actions 1 to 5 produce only four lines, in this order, so one of the five actions
        // reaches no SDK call.
        for (int action = 1; action <= 5; action++) {
            HmlMainActivity.uploadUserData(action, "s1", "Server1", "r1", "Hero", 12, 3, 4, 500, 60, "s1", "party", 1L, 2L, 3);
        }
        assertEquals(List.of("createGameRole roleId=r1 roleName=Hero", "enterGame roleId=r1 roleName=Hero roleLevel=12",
                "roleLevelUpgrade roleLevel=12", "selectGameServer serverId=s1 serverName=Server1"), logs("EskyfunSDK"));
    }

    @Test
    public void rewardedAdReachesTheListener() {
        HmlMainActivity.ShowAd("unit1", "order1");
        // containsAll, because the activity may log other lines under its tag.
        assertTrue(logs("HmlMainActivity").containsAll(List.of("SDK showAd onLoading", "SDK showAd onReward success = order1")));
    }

    @Test
    public void exitFinishesOnlyOnConfirm() {
        HmlMainActivity.exit();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // The positive button only dismisses the dialog; the negative one finishes the activity.
        // Idling the main looper lets the click's posted work run before the checks.
        assertEquals("是否確認退出遊戲？", shadowOf(dialog).getMessage());
        assertEquals("取消", dialog.getButton(AlertDialog.BUTTON_POSITIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
        assertFalse(activity.isFinishing());

        HmlMainActivity.exit();
        dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("確定", dialog.getButton(AlertDialog.BUTTON_NEGATIVE).getText());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void eventIsKeyedByItsName() {
        // The event is sent as a one-entry map from the event name to the second argument; the
        // third argument appears nowhere in the log.
        HmlMainActivity.trackEvent("level_up", "10", "unsent");
        assertEquals(List.of("trackEvent level_up {level_up=10}"), logs("EskyfunSDK"));
    }

    @Test
    public void customerServiceOpens() {
        HmlMainActivity.showQiYuDialog();
        assertEquals(List.of("openVipCustomerService"), logs("EskyfunSDK"));
    }

    @Test
    public void activityResultSendsRequestCode() {
        // Only the request code reaches the game; the result code and the null intent are not
        // sent.
        activity.onActivityResult(7, Activity.RESULT_OK, null);
        assertEquals("7", sent("onActivityResult"));
    }

    @Test
    public void permissionResultJoinsNamesAndResults() {
        // Format is code|names|results, each list joined by commas; empty arrays leave both parts
        // empty, giving "100||".
        activity.onRequestPermissionsResult(100, new String[]{"a.A", "b.B"}, new int[]{0, -1});
        assertEquals("100|a.A,b.B|0,-1", sent("onRequestPermissionsResult"));
        activity.onRequestPermissionsResult(100, new String[0], new int[0]);
        assertEquals("100||", sent("onRequestPermissionsResult"));
    }

    @Test
    public void storagePermissionIsAskedFor() {
        // The permission is not granted in the test host, so the request falls through to an
        // actual permission request, which the shadow records.
        activity.onPermission(null);
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
    }
}
