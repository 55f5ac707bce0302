package today.app.alight;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class FinishReceiver extends BroadcastReceiver {
    final ScreenLightActivity activity;

    FinishReceiver(ScreenLightActivity paramScreenLightActivity) {
        this.activity = paramScreenLightActivity;
    }

    @Override
    public void onReceive(Context paramContext, Intent paramIntent) {
        this.activity.finish();
    }
}
