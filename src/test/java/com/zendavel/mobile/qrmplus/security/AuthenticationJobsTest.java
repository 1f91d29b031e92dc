/*
 * Tests the app's passcode lock end to end under Robolectric, driving screens with AppDriver. Each
 * test opens Settings through settings(), which installs the in-memory key store before any lock
 * screen runs. Most tests then set the code 2468 through lockWith2468(). The tests cover the code
 * asked on return from the background, at a new launch, with and without a fingerprint reader, and
 * when it is created, confirmed and turned off. The lock survives a relaunch because the driver
 * closes screens but keeps the same application and its preferences.
 */
package com.zendavel.mobile.qrmplus.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Instrumentation;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.widget.TextView;

import com.zendavel.mobile.login.activity.NasLogin;
import com.zendavel.mobile.qrmplus.R;
import com.zendavel.mobile.qrmplus.activity.SettingActivity;
import com.zendavel.mobile.qrmplus.activity.SettingJobsTest;
import com.zendavel.mobile.qrmplus.utils.AppPreferences;
import com.zendavel.mobile.standin.AndroidKeyStoreStandIn;
import com.zendavel.mobile.standin.AppDriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowFingerprintManager;
import org.robolectric.shadows.ShadowServiceManager;


/** The passcode lock: made in Settings (opened from the server list), asked at start and on return. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AuthenticationJobsTest {

    /**
     * AndroidKeyStoreStandIn.install() also empties the in-memory key map, so each test starts
     * with no keys left over from an earlier one.
     */
    private static SettingActivity settings() {
        AndroidKeyStoreStandIn.install();
        return SettingJobsTest.settings();
    }

    /**
     * Each digit picks its button by c - '0'; for example '7' gives keys[7], which is
     * R.id.number_7. Any non-digit character gives an index outside the array and throws.
     */
    private static void type(Activity auth, String code) {
        int[] keys = {R.id.number_0, R.id.number_1, R.id.number_2, R.id.number_3, R.id.number_4,
                R.id.number_5, R.id.number_6, R.id.number_7, R.id.number_8, R.id.number_9};
        for (char c : code.toCharArray()) {
            AppDriver.click(auth.findViewById(keys[c - '0']));
        }
    }

    /**
     * Title and description are joined with " / " so that a single assertEquals checks both texts
     * at once.
     */
    private static String shown(Activity auth) {
        return ((TextView) auth.findViewById(R.id.passcode_title)).getText() + " / "
                + ((TextView) auth.findViewById(R.id.passcode_description)).getText();
    }

    /** Makes the code 2468 from Settings and returns the settings screen. */
    private static SettingActivity lockWith2468() {
        SettingActivity setting = settings();
        AppDriver.click(setting.findViewById(R.id.password));
        AuthenticationActivity create = AppDriver.follow(setting, AuthenticationActivity.class);
        // The first four digits are the new code and the last four its confirmation; the same pair
        // makes them match.
        type(create, "24682468");
        // AppDriver.back presses Back, runs the looper and closes the finished screen, handing its
        // result to Settings.
        AppDriver.back(create);
        return setting;
    }

    /** Back from the background (every screen stopped, one started again), then a new start. */
    @Test
    public void asksOnReturnAndAtStart() {
        SettingActivity setting = lockWith2468();
        // The server list still sits below Settings on the driver's stack and is stopped as well.
        NasLogin list = (NasLogin) NasLogin.instance;
        Instrumentation system = new Instrumentation();
        system.callActivityOnStop(setting);
        system.callActivityOnStop(list);
        // Only Settings comes back to the front, so the lock screen is expected to be started from
        // it.
        system.callActivityOnStart(setting);
        AuthenticationActivity lock = AppDriver.follow(setting, AuthenticationActivity.class);
        // A wrong code keeps the lock screen open and switches both texts to the error pair
        // asserted next.
        type(lock, "0000");
        assertEquals("Wrong passcode / Please try again.", shown(lock));
        type(lock, "2468");
        assertTrue(lock.isFinishing());

        // The driver's launch clears its own screen stack but keeps the preferences, so the splash
        // goes on to the lock screen.
        lock = AppDriver.follow(AppDriver.launch(), AuthenticationActivity.class);
        assertEquals("Enter passcode / Enter your passcode to unlock " + lock.getString(R.string.app_name), shown(lock));
        type(lock, "2468");
        assertTrue(AppDriver.started(lock, NasLogin.class));
    }

    /** Where the device has an enrolled fingerprint, it unlocks; ten wrong codes offer it again. */
    @Test
    public void fingerprintUnlocks() {
        lockWith2468();
        Context app = RuntimeEnvironment.getApplication();
        // A secure keyguard and an enrolled fingerprint are both set before launch, so the lock
        // screen offers the fingerprint dialog at once.
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).setHasEnrolledFingerprints(true);
        AuthenticationActivity lock = AppDriver.follow(AppDriver.launch(), AuthenticationActivity.class);
        android.app.Dialog finger = AppDriver.dialog(lock);
        // The dialog is dismissed so that the keypad can be typed on.
        finger.dismiss();
        // Forty ones make ten wrong four-digit codes.
        type(lock, "1111111111111111111111111111111111111111");
        // A different Dialog instance proves that a new fingerprint prompt was shown, not the
        // dismissed one.
        assertTrue(AppDriver.dialog(lock) != finger);
        ((ShadowFingerprintManager) Shadow.extract(app.getSystemService(FingerprintManager.class))).authenticationSucceeds();
        // The fingerprint callback's work is posted to the main looper and runs here.
        AppDriver.idle();
        assertEquals(NasLogin.ACTION_NAVIGATELOGIN, AppDriver.follow(lock, NasLogin.class).getIntent().getAction());
    }

    /** A secure screen lock but no fingerprint reader: the lock screen opens and the code unlocks. */
    @Test
    public void withoutAFingerprintReaderTheCodeUnlocks() {
        lockWith2468();
        Context app = RuntimeEnvironment.getApplication();
        shadowOf(app.getSystemService(KeyguardManager.class)).setIsKeyguardSecure(true);
        // With the fingerprint service unavailable, the test expects no fingerprint prompt to
        // block the keypad.
        ShadowServiceManager.setServiceAvailability(Context.FINGERPRINT_SERVICE, false);
        AuthenticationActivity lock = AppDriver.follow(AppDriver.launch(), AuthenticationActivity.class);
        type(lock, "2468");
        assertTrue(AppDriver.started(lock, NasLogin.class));
    }

    /** Settings: the code is made and confirmed (a mismatch first), then turned off again. */
    @Test
    public void createsConfirmsAndTurnsOff() {
        SettingActivity setting = settings();
        AppDriver.click(setting.findViewById(R.id.password));
        AuthenticationActivity create = AppDriver.follow(setting, AuthenticationActivity.class);
        // The entry 1234 and the confirmation 1235 differ in the last digit, which gives the
        // mismatch message.
        type(create, "12341235");
        assertEquals("Wrong passcode / The passcodes do not match.", shown(create));
        type(create, "24682468");
        AppDriver.back(create);
        // The default false means a true reading proves the flag was written.
        assertTrue(AppPreferences.getAppPreferences(setting).getBoolean("isLocked", false));
        assertTrue(((android.widget.CompoundButton) setting.findViewById(R.id.passcode_switch)).isChecked());

        // A second tap on the row turns the lock off directly, with no screen followed.
        AppDriver.click(setting.findViewById(R.id.password));
        // The default true means a false reading proves the flag was written as false.
        assertFalse(AppPreferences.getAppPreferences(setting).getBoolean("isLocked", true));
    }
}
