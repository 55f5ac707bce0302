/*
 * Runs the app's service requests during tests. run drains the queued start intents into live
 * ServiceControllers keyed by simple class name, then drains the stop intents to destroy the
 * matching controllers, then idles every looper so posted work finishes. Starts are handled before
 * stops, so a service that was both started and stopped since the last call is created and then
 * destroyed. staticField and resetStatics reach private static fields by reflection.
 */
package today.app.alight;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowLooper;

import java.lang.reflect.Field;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Plays the phone's part for the start and the tests: it runs each service the app started, destroys
 * each one it stopped, and lets every looper (the main one and LightService's own thread) finish.
 */
final class Host {
    /**
     * Insertion-ordered so callers print the running services in the order they started.
     */
    final Map<String, ServiceController<? extends Service>> running = new LinkedHashMap<>();

    void run(Application app) throws Exception {
        Intent intent;
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            Class<? extends Service> type = Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Service.class);
            running.put(type.getSimpleName(), Robolectric.buildService(type, intent).create().startCommand(0, 1));
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // getShortClassName starts with a dot for classes in the app's package, so
            // substring(1) gives the simple name used as the key. An unknown name returns null and
            // is skipped.
            ServiceController<? extends Service> service = running.remove(intent.getComponent().getShortClassName().substring(1));
            if (service != null)
                service.destroy();
        }
        for (Looper looper : ShadowLooper.getAllLoopers())
            shadowOf(looper).idle();
    }

    @SuppressWarnings("unchecked")
    static <T> T staticField(Class<?> type, String name) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        return (T) field.get(null);
    }

    /** Static state outlives a test in the same sandbox; the next test's app must start clean. */
    static void resetStatics() throws Exception {
        for (Field field : new Field[] {AppPrefs.class.getDeclaredField("instance"),
                LightService.class.getDeclaredField("camera"), TimerService.class.getDeclaredField("remindTask")}) {
            field.setAccessible(true);
            field.set(null, null);
        }
    }
}
