/*
 * Service that turns on the light. When ALightApp reports a flash, onStartCommand creates a fresh
 * HandlerThread and posts a LightServiceRunner to it. Otherwise it opens ScreenLightActivity and
 * shows the notification directly. startFlashlight opens the camera, starts a preview, picks a
 * flash mode and holds a partial wake lock; if any step fails, it falls back to the screen light
 * and records in AppPrefs that there is no flash. onDestroy picks its teardown from that stored
 * flag, then quits the handler thread.
 */
package today.app.alight;

import android.annotation.SuppressLint;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.PowerManager;
import android.support.v4.app.NotificationCompat;
import android.widget.RemoteViews;

import java.util.List;

public class LightService extends Service {

    /**
     * Static, so the open camera and its parameters are shared by all instances of this service;
     * stopFlashlight clears both.
     */
    private static Camera camera;
    private static Camera.Parameters parameters;
    private boolean hasFlash;
    private PowerManager.WakeLock wakeLock;
    private HandlerThread handlerThread;
    private Handler handler;
    private SurfaceTexture surfaceTexture;
    private List flashModes;

    private void startScreenLightActivity() {
        Intent startIntent = new Intent(getBaseContext(), ScreenLightActivity.class);
        startIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getApplication().startActivity(startIntent);
    }

    /**
     * On Honeycomb and later, the preview is given an off-screen SurfaceTexture to draw into
     * before startPreview is called.
     */
    @SuppressLint("NewApi")
    final void startFlashlight() {

        try {
            camera = Camera.open();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                surfaceTexture = new SurfaceTexture(0);
                camera.setPreviewTexture(surfaceTexture);
            }
            camera.startPreview();
            parameters = camera.getParameters();
            flashModes = parameters.getSupportedFlashModes();
            // A camera that lists no flash modes is sent into the catch block, the same fallback
            // as a failed open.
            if (flashModes == null)
                throw new Exception();

            setFlashMode();
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK
                    | PowerManager.ON_AFTER_RELEASE, "wakelock");
            wakeLock.acquire();

        } catch (Exception e) {
            // The screen light replaces the flash, and the stored flag is set to false so that
            // onDestroy later sends the stop broadcast instead of touching the camera.
            if (camera != null)
                camera.release();

            startScreenLightActivity();

            hasFlash = false;
            AppPrefs.getInstance(this).setHasFlash(hasFlash);

        }

    }

    /**
     * Torch mode is used when the camera lists it. Otherwise the parameters are set to ON and
     * applied, re-read from the camera, switched to OFF, and applied again by the final
     * setParameters.
     */
    private void setFlashMode() {
        if (flashModes.contains(Camera.Parameters.FLASH_MODE_TORCH))
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        else {
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_ON);
            camera.setParameters(parameters);
            parameters = camera.getParameters();
            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
        }
        camera.setParameters(parameters);
    }

    final void startNotification() {
        Intent mainIntent = new Intent(getApplicationContext(), SettingsActivity.class);
        mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        PendingIntent mOpenMain = PendingIntent.getActivity(getApplicationContext(), 1, mainIntent,
                0);

        NotificationCompat.Builder mBuilder = new NotificationCompat.Builder(this)
                .setSmallIcon(R.drawable.ic_launcher).setOngoing(true);

        // The plain notification, which only opens SettingsActivity, is used when there is no
        // flash or below Jelly Bean. Otherwise the custom layout adds a turn-off button that
        // launches MainActivity, which toggles the lighting flag.
        if (!hasFlash || Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            mBuilder.setSmallIcon(R.drawable.ic_launcher).setContentTitle(getString(R.string.app_name))
                    .setContentText(getString(R.string.pref_title_settings)).setContentIntent(mOpenMain);

            ALightApp.log(getClass(), "notification builder no flash");

        } else {
            Intent intent = new Intent(getApplicationContext(), MainActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

            PendingIntent mTurnOff = PendingIntent.getActivity(getApplicationContext(), 1, intent,
                    0);

            RemoteViews remoteView = new RemoteViews(this.getPackageName(), R.layout.notification);
            remoteView.setOnClickPendingIntent(R.id.notif_settings, mOpenMain);
            remoteView.setOnClickPendingIntent(R.id.notif_turn_off, mTurnOff);
            mBuilder.setContent(remoteView);
        }

        startForeground(1, mBuilder.getNotification());
    }

    private void stopFlashlight() {

        ALightApp.log(getClass(), "stopFlashlight()");
        try {

            parameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameters);

            camera.stopPreview();
            camera.release();

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Cleared even after an exception, so the next start opens the camera afresh.
            camera = null;
            parameters = null;
        }
        if (wakeLock != null) {
            try {
                wakeLock.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onDestroy() {
        ALightApp.log(getClass(), "onDestroy()");

        // Reads the stored flag, which startFlashlight sets to false on failure, rather than the
        // instance field. Without a flash it broadcasts the stop action that ScreenLightActivity
        // registers for.
        if (AppPrefs.getInstance(this).hasFlash()) {
            ALightApp.log(getClass(), "hasFlash");
            stopFlashlight();
        } else {
            sendBroadcast(new Intent(getString(R.string.STOP_SCREENLIGHT_ACTIVITY)));
        }
        try {
            if (handlerThread != null) {
                ALightApp.log(getClass(), "hThread != null");
                handler.removeCallbacksAndMessages(null);
                handler = null;
                handlerThread.quit();
                handlerThread = null;
            }

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        hasFlash = ((ALightApp) getApplication()).isFlashAvailable();
        if (hasFlash) {

            // A repeated start command stops the previous looper before the new thread and handler
            // are created.
            if (handlerThread != null)
                handlerThread.quit();
            handlerThread = new HandlerThread(getString(R.string.thread_light_service));
            handlerThread.start();
            handler = new Handler(handlerThread.getLooper());
            handler.post(new LightServiceRunner(this));

        } else {
            startScreenLightActivity();
            startNotification();
        }

        return Service.START_STICKY_COMPATIBILITY;
    }

}
