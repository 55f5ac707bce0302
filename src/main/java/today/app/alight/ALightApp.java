/*
 * Application class that, at process start, publishes the application context for its static
 * helpers, loads AppPrefs, counts the launch and decides whether a camera flash is available. It
 * listens for preference changes, and when the lighting key flips it starts or stops LightService
 * and TimerService together, with an optional short vibration. The static helpers vibrate,
 * showToast and getVersionName all read the static context, so they depend on onCreate having run
 * first.
 */
package today.app.alight;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Vibrator;
import android.widget.Toast;

public class ALightApp extends Application implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Set only in onCreate and null before it, so the static helpers need onCreate to have run.
     */
    public static Context context;
    private AppPrefs appPrefs;

    private Camera camera;

    private boolean hasFlash;

    /**
     * Returns the installed package's versionName, or an empty string when the lookup throws
     * NameNotFoundException.
     */
    public static String getVersionName() {
        String versionName = "";
        try {
            PackageInfo packageinfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 0);
            versionName = packageinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            ALightApp.log(context.getClass(),"PackageManager.NameNotFoundException");
        }
        return versionName;
    }

    public static void vibrate(int milliseconds) {
        ((Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE)).vibrate(milliseconds);
    }

    public static void log(Class classname, String message) {
        // logging is disabled
    }

    public static void showToast(int textId) {
        Toast.makeText(context, textId, Toast.LENGTH_LONG).show();
    }

    /**
     * A stored true result is reused without touching the camera. A stored false, or a first
     * launch, runs the probe again, so a device without a flash is re-probed on every launch.
     */
    private void checkFlash() {
        // проверка доступности фонарика
        if (!appPrefs.isFirstTime() && appPrefs.hasFlash()) {
            hasFlash = appPrefs.hasFlash();
        } else {
            try {
                // The probe counts a flash as present if the camera opens and lists flash modes.
                camera = Camera.open();
                hasFlash = camera.getParameters().getSupportedFlashModes() != null;
                camera.release();
            } catch (Exception e) {
                hasFlash = false;
            } finally {
                // Runs whether the probe succeeded or threw, so a failed open is cached as false
                // and the first-time flag is cleared either way.
                appPrefs.setHasFlash(hasFlash);
                appPrefs.setFirstTime(false);
            }
        }
    }

    private void startServices() {
        startService(new Intent(this, LightService.class));
        startService(new Intent(this, TimerService.class));

        if (appPrefs.isStartVibro())
            vibrate(150);
    }

    private void stopServices() {
        if (appPrefs.isStartVibro())
            vibrate(150);
        stopService(new Intent(this, LightService.class));
        stopService(new Intent(this, TimerService.class));
    }

    public boolean isFlashAvailable() {
        return hasFlash;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = getApplicationContext();
        appPrefs = AppPrefs.getInstance(context);
        appPrefs.registerListener(this);
        appPrefs.incrementLaunchCount();
        checkFlash();
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        log(getClass(), key + " is changed");
        // Only the lighting key is acted on, and the new state is read back through
        // appPrefs.isLighting() rather than from the passed SharedPreferences.
        if (key.equals(getString(R.string.pref_is_lighting))) {
            if (appPrefs.isLighting())
                startServices();
            else
                stopServices();

            log(getClass(), "isLighting = " + appPrefs.isLighting());
        }

    }

}
