/*
 * Callback through which a CustomPreference reports a changed widget value.
 */
package today.app.alight;

import android.preference.Preference;
import android.view.View;

public interface CustomPreferenceListener {
    void onCustomPreferenceChange(Preference preference, View preferenceView, Object value);

}
