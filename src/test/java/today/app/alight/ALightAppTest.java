/*
 * Checks what happens at start and on each launcher tap under Robolectric. The first MainActivity
 * launch turns lighting on, starts LightService and then TimerService, and vibrates for 150 ms.
 * The second launch turns lighting off and stops both services in the same order. A second test
 * calls onCreate by hand to show that the flash probe overwrites a stored false and that each
 * start adds one to the launch count.
 */
package today.app.alight;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Camera;
import android.os.Vibrator;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ALightAppTest {
    private final ALightApp app = (ALightApp) RuntimeEnvironment.getApplication();

    @After
    public void tearDown() throws Exception {
        // Clears the static singletons so the next test's fresh application does not inherit this
        // one's prefs, camera or timer task.
        Host.resetStatics();
    }

    @Test
    public void launcherIconTogglesLightingAndTheServices() {
        Robolectric.buildActivity(MainActivity.class).setup();
        assertTrue(AppPrefs.getInstance(app).isLighting());
        assertEquals(LightService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(150, shadowOf((Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE)).getMilliseconds());

        Robolectric.buildActivity(MainActivity.class).setup();
        assertFalse(AppPrefs.getInstance(app).isLighting());
        assertEquals(LightService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        assertEquals(TimerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
    }

    @Test
    public void startProbesTheFlashAndCountsLaunches() {
        AppPrefs prefs = AppPrefs.getInstance(app);
        assertFalse(prefs.isFirstTime());
        assertTrue(prefs.hasFlash());
        assertTrue(app.isFlashAvailable());
        // The count is 1 because the runner already created the application once before this
        // method ran.
        assertEquals(1, prefs.getLaunchCount());

        // A stored false is probed again at the next start.
        prefs.setHasFlash(false);
        app.onCreate();
        assertTrue(prefs.hasFlash());
        assertEquals(2, prefs.getLaunchCount());

        // A camera that lists no flash modes has no flash.
        Camera.open().getParameters().remove("flash-mode-values");
        prefs.setHasFlash(false);
        app.onCreate();
        assertFalse(app.isFlashAvailable());
    }
}
