/*
 * Checks how TimerService uses the main looper's clock. Each test starts with lighting on after
 * one launcher tap, then advances virtual time by whole minutes to watch the auto-stop deadline
 * and the repeating reminder vibration respond to preference changes.
 */
package today.app.alight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVibrator;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TimerServiceTest {
    private final ALightApp app = (ALightApp) RuntimeEnvironment.getApplication();
    private final Host host = new Host();
    private final AppPrefs prefs = AppPrefs.getInstance(app);

    @Before
    public void turnLightOn() throws Exception {
        Robolectric.buildActivity(MainActivity.class).setup();
        host.run(app);
    }

    @After
    public void tearDown() throws Exception {
        Host.resetStatics();
    }

    /**
     * Runs tasks that fall due within the given minutes of virtual time; nothing else moves the
     * clock forward.
     */
    private static void idleMinutes(long minutes) {
        ShadowLooper.idleMainLooper(minutes, TimeUnit.MINUTES);
    }

    @Test
    public void autoStopTurnsLightingOffAtTheLastDeadlineSet() throws Exception {
        // Only the last value counts: after setting 20, the 2-minute deadline never fires, so
        // lighting is still on 19 minutes later.
        prefs.setStopMin(2);
        prefs.setStopMin(20);
        idleMinutes(19);
        assertTrue(prefs.isLighting());

        prefs.setAutoStop(false);
        idleMinutes(30);
        assertTrue(prefs.isLighting());

        // Re-enabling schedules a fresh 20-minute deadline counted from now, not from the first
        // setting.
        prefs.setAutoStop(true);
        idleMinutes(20);
        assertFalse(prefs.isLighting());
        assertEquals(app.getString(R.string.save_battery_turn_off), ShadowToast.getTextOfLatestToast());
        // The auto-stop queued stop requests; running them leaves no service.
        host.run(app);
        assertTrue(host.running.isEmpty());
    }

    @Test
    public void reminderVibratesEveryRemindMinutes() {
        ShadowVibrator vibrator = shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE));
        idleMinutes(1);
        assertTrue(vibrator.isVibrating());
        assertEquals(250, vibrator.getMilliseconds());
        idleMinutes(1);
        assertTrue(vibrator.isVibrating());

        // A new interval counts from the change: nothing after 1 minute, then a vibration at 3
        // minutes (1 + 2).
        prefs.setRemindMin(3);
        idleMinutes(1);
        assertFalse(vibrator.isVibrating());
        idleMinutes(2);
        assertTrue(vibrator.isVibrating());

        prefs.setRemind(false);
        idleMinutes(3);
        assertFalse(vibrator.isVibrating());
    }
}
