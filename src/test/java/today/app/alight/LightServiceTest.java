/*
 * Exercises LightService through launcher taps that Host runs. When torch mode is offered, the
 * service opens the camera, starts preview, holds a wake lock and shows a notification with
 * settings and turn-off buttons. Without flash modes it starts ScreenLightActivity instead, and
 * SettingsActivity drops the lighting row. A second tap stops the service, which turns the flash
 * off and releases the camera and wake lock, or finishes the screen light.
 */
package today.app.alight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.hardware.Camera;
import android.os.PowerManager;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPowerManager;

@RunWith(RobolectricTestRunner.class)
public class LightServiceTest {
    private final ALightApp app = (ALightApp) RuntimeEnvironment.getApplication();
    private final Host host = new Host();

    @After
    public void tearDown() throws Exception {
        Host.resetStatics();
    }

    /**
     * Each tap builds a new MainActivity, which toggles lighting; host.run then starts or destroys
     * the services it asked for.
     */
    private void tapLauncherIcon() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        host.run(app);
    }

    /**
     * Reads the notification LightService put in the foreground and fails unless its id is 1. It
     * works only while the service is in host.running.
     */
    private Notification foregroundNotification() {
        LightService service = (LightService) host.running.get("LightService").get();
        assertEquals(1, shadowOf(service).getLastForegroundNotificationId());
        return shadowOf(service).getLastForegroundNotification();
    }

    /** Camera id 0 shares its parameters with every later open, LightService's too. */
    private Intent startWithoutFlashModes() throws Exception {
        // With the key removed the camera offers no flash modes, which sends LightService down the
        // screen-light path.
        Camera.open().getParameters().remove("flash-mode-values");
        tapLauncherIcon();
        // The started activity is the screen-light intent that the later assertions inspect;
        // reading it removes it from the queue.
        return shadowOf(app).getNextStartedActivity();
    }

    @Test
    public void flashLightsInTorchModeAndGoesOffOnDestroy() throws Exception {
        shadowOf(Camera.open().getParameters()).setSupportedFlashModes(Camera.Parameters.FLASH_MODE_TORCH,
                Camera.Parameters.FLASH_MODE_OFF);
        tapLauncherIcon();
        // Read by reflection because the camera sits in a private static field; the same object is
        // checked again after the second tap.
        Camera camera = Host.staticField(LightService.class, "camera");
        PowerManager.WakeLock wakeLock = ShadowPowerManager.getLatestWakeLock();
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(Camera.Parameters.FLASH_MODE_TORCH, camera.getParameters().getFlashMode());
        assertTrue(wakeLock.isHeld());
        View buttons = foregroundNotification().contentView.apply(app, null);
        assertEquals(app.getString(R.string.pref_title_settings),
                ((TextView) buttons.findViewById(R.id.notif_settings)).getText().toString());
        // The turn-off button starts MainActivity, the same toggle a launcher tap performs.
        buttons.findViewById(R.id.notif_turn_off).performClick();
        assertEquals(MainActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tapLauncherIcon();
        // The second tap has stopped the service, so the torch is set back to off before the
        // camera is released.
        assertEquals(Camera.Parameters.FLASH_MODE_OFF, camera.getParameters().getFlashMode());
        assertTrue(shadowOf(camera).isReleased());
        assertFalse(wakeLock.isHeld());
    }

    @Test
    public void withoutFlashModesTheScreenLightsAndTheLightingRowGoes() throws Exception {
        Intent screenLight = startWithoutFlashModes();
        assertEquals(ScreenLightActivity.class.getName(), screenLight.getComponent().getClassName());
        assertFalse(AppPrefs.getInstance(app).hasFlash());
        Notification notification = foregroundNotification();
        assertEquals(app.getString(R.string.app_name), notification.extras.getCharSequence(Notification.EXTRA_TITLE));
        assertEquals(SettingsActivity.class.getName(),
                shadowOf(notification.contentIntent).getSavedIntent().getComponent().getClassName());

        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        assertNull(settings.findPreference(app.getString(R.string.pref_is_lighting)));
    }

    @Test
    public void screenLightShinesUntilTheServiceStopsOrTheUserLeaves() throws Exception {
        Intent screenLight = startWithoutFlashModes();
        ScreenLightActivity activity = Robolectric.buildActivity(ScreenLightActivity.class, screenLight).setup().get();
        WindowManager.LayoutParams window = activity.getWindow().getAttributes();
        // The delta is 0 because the brightness is a float that must equal the override exactly.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL, window.screenBrightness, 0);
        assertTrue((window.flags & WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON) != 0);
        // Menu item id 1 leads to SettingsActivity.
        shadowOf(activity).clickMenuItem(1);
        assertEquals(SettingsActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());

        tapLauncherIcon();
        // Stopping the service also finishes the screen-light activity that was already showing.
        assertTrue(host.running.isEmpty());
        assertTrue(activity.isFinishing());

        tapLauncherIcon();
        // A fresh screen-light activity after lighting is back on; pausing it, as leaving would,
        // must turn lighting off.
        ActivityController<ScreenLightActivity> left = Robolectric.buildActivity(ScreenLightActivity.class, screenLight).setup();
        left.pause();
        assertFalse(AppPrefs.getInstance(app).isLighting());
    }
}
