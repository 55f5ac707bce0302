/*
 * Finishes the ScreenLightActivity it was built with whenever a broadcast it is registered for
 * arrives; the intent is not read.
 */
package today.app.alight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final ScreenLightActivity activity;

    FinishReceiver(ScreenLightActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        this.activity.finish();
    }
}
