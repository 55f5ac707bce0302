/*
 * Full-brightness screen used as the light when there is no usable flash. It forces maximum
 * brightness and keeps the screen on. It also registers a FinishReceiver for the stop action that
 * LightService broadcasts from onDestroy, and offers one menu item that opens SettingsActivity.
 * Leaving the screen ends the light: onPause stores isLighting as false, which makes ALightApp
 * stop the services, and then finishes the activity.
 */
package today.app.alight;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;

public class ScreenLightActivity extends Activity {

    private FinishReceiver finishReceiver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        WindowManager.LayoutParams lp = getWindow().getAttributes();
        lp.screenBrightness = WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_FULL;
        lp.flags |= WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;
        getWindow().setAttributes(lp);

        setContentView(R.layout.screen_light_activity);

        View view = findViewById(android.R.id.content);
        if (view != null)
            view.setKeepScreenOn(true);

        finishReceiver = new FinishReceiver(this);

        IntentFilter intentFilter = new IntentFilter(getString(R.string.STOP_SCREENLIGHT_ACTIVITY));
        registerReceiver(finishReceiver, intentFilter);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, 1, Menu.NONE, R.string.pref_title_settings);

        return true;
    }

    @Override
    public boolean onMenuItemSelected(int featureId, MenuItem item) {

        switch (item.getItemId()) {
            // Id 1 matches the single item added in onCreateOptionsMenu.
            case 1:
                Intent intent = new Intent(getApplicationContext(), SettingsActivity.class);
                startActivity(intent);
                break;

            default:
                break;
        }
        return super.onMenuItemSelected(featureId, item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        AppPrefs.getInstance(this).setLighting(false);
        // Wrapped in a try so that a failed unregister does not prevent finish() from being
        // reached.
        try {
            unregisterReceiver(finishReceiver);
        } catch (Exception e) {
            ALightApp.log(getClass(), "exception");
        }
        this.finish();
    }

}
