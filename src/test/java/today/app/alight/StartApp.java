/*
 * Prints a walkthrough of two launcher taps, with Host running and stopping the requested services
 * between them. After the first tap it reports the lighting state. When a flash is used it adds
 * the camera's flash modes, preview and wake lock. It also reports any screen-light activity that
 * started and every posted notification. After the second tap it reports lighting, the services
 * still running and whether the camera was released.
 */
package today.app.alight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.View;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPowerManager;

/**
 * The start, not a test: Robolectric plays the phone. It creates ALightApp from the manifest, taps the
 * launcher icon (MainActivity), runs the services the app asks for as the system would, prints what the
 * user sees, then taps the icon again and prints that the light is off.
 * Run it with: mvn -B test -Dtest=StartApp
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    private final Host host = new Host();

    @Test
    public void start() throws Exception {
        ALightApp app = (ALightApp) RuntimeEnvironment.getApplication();
        System.out.println("App started; flash available: " + app.isFlashAvailable());

        System.out.println("-- Tap the launcher icon");
        Robolectric.buildActivity(MainActivity.class).setup();
        host.run(app);
        System.out.println("Lighting: " + (AppPrefs.getInstance(app).isLighting() ? "on" : "off"));
        // Null when LightService never opened a camera; the same reference is reused after the
        // second tap to check the release.
        Camera camera = Host.staticField(LightService.class, "camera");
        if (camera != null && AppPrefs.getInstance(app).hasFlash()) {
            System.out.println("Flash modes offered: " + camera.getParameters().getSupportedFlashModes()
                    + ", flash mode now: " + camera.getParameters().getFlashMode()
                    + ", preview: " + shadowOf(camera).isPreviewing()
                    + ", wake lock held: " + ShadowPowerManager.getLatestWakeLock().isHeld());
        }
        // Reading the queue removes the entry; null means no activity was started.
        Intent activity = shadowOf(app).getNextStartedActivity();
        if (activity != null)
            System.out.println("Screen light: " + activity.getComponent().getShortClassName());
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        for (Notification notification : shadowOf(manager).getAllNotifications())
            printNotification(app, notification);

        System.out.println("-- Tap the launcher icon again");
        Robolectric.buildActivity(MainActivity.class).setup();
        host.run(app);
        System.out.println("Lighting: " + (AppPrefs.getInstance(app).isLighting() ? "on" : "off")
                + ", services running: " + host.running.keySet()
                + (camera != null ? ", camera released: " + shadowOf(camera).isReleased() : ""));
    }

    /**
     * Builds one line from the notification's title and text when a title is set. It then inflates
     * the custom view, if there is one, and appends the label of each notification button it
     * finds, in brackets.
     */
    private static void printNotification(Context context, Notification notification) {
        StringBuilder line = new StringBuilder("Notification:");
        if (notification.extras.getCharSequence(Notification.EXTRA_TITLE) != null)
            line.append(" ").append(notification.extras.getCharSequence(Notification.EXTRA_TITLE))
                    .append(" / ").append(notification.extras.getCharSequence(Notification.EXTRA_TEXT));
        if (notification.contentView != null) {
            View view = notification.contentView.apply(context, null);
            for (int id : new int[] {R.id.notif_settings, R.id.notif_turn_off}) {
                TextView button = (TextView) view.findViewById(id);
                // A layout without one of the ids gives null, and that button is skipped.
                if (button != null)
                    line.append(" [").append(button.getText()).append("]");
            }
        }
        System.out.println(line);
    }
}
