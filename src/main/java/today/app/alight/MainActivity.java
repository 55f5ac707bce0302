/*
 * Activity with no content that flips the stored isLighting flag and closes at once; ALightApp's
 * preference listener then starts or stops the services.
 */
package today.app.alight;

import android.app.Activity;
import android.os.Bundle;

public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        AppPrefs appPrefs = AppPrefs.getInstance(this);
        appPrefs.setLighting(!appPrefs.isLighting());

        this.finish();

    }

    @Override
    protected void onPause() {
        super.onPause();
        this.finish();

    }

}
