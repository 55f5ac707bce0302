/*
 * Service that arms two main-thread timers while lighting is on: an auto-stop task after
 * getStopMin() minutes and a reminder task after getRemindMin() minutes. Both are scheduled in
 * onCreate and rescheduled whenever their on/off or minute preference changes. onDestroy cancels
 * everything posted to the handler.
 */
package today.app.alight;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.IBinder;

public class TimerService extends Service implements SharedPreferences.OnSharedPreferenceChangeListener {

    /**
     * Static, so the reminder task reference is shared by every instance of this service.
     */
    static Runnable remindTask;
    private Runnable stopTask;
    Handler handler = new Handler();

    AppPrefs appPrefs;

    private void scheduleStop() {

        long stopMin = appPrefs.getStopMin();

        if (appPrefs.isLighting() && appPrefs.isAutoStop() && stopMin > 0) {
            ALightApp.log(getClass(), "timer set on " + stopMin + " min");
            handler.removeCallbacks(stopTask);
            stopTask = new TimerStopTask(this);
            // Minutes become milliseconds, so 15 gives 900000 ms. The old task is cancelled first,
            // so a preference change restarts the full delay from now.
            handler.postDelayed(stopTask, stopMin * 60 * 1000);
        } else {

            handler.removeCallbacks(stopTask);
        }
    }

    private void scheduleRemind() {
        long remindMin = appPrefs.getRemindMin();

        if (appPrefs.isLighting() && appPrefs.isRemind() && remindMin > 0) {
            ALightApp.log(getClass(), "remine set on " + remindMin + " min");
            handler.removeCallbacks(remindTask);
            remindTask = new TimerDelayTask(this, remindMin);
            handler.postDelayed(remindTask, remindMin * 60 * 1000);
        } else {
            handler.removeCallbacks(remindTask);
        }
    }

    @Override
    public IBinder onBind(Intent arg0) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        appPrefs = AppPrefs.getInstance(this);
        appPrefs.registerListener(this);

        scheduleStop();
        scheduleRemind();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // The lighting key is not watched here: ALightApp starts and stops this service with
        // lighting, and onCreate schedules from the current values.
        if (key.equals(getString(R.string.pref_autostop))
                || key.equals(getString(R.string.pref_stop_min))) {

            scheduleStop();
        } else if (key.equals(getString(R.string.pref_remine))
                || key.equals(getString(R.string.pref_remine_min))) {

            scheduleRemind();

        }

    }

}
