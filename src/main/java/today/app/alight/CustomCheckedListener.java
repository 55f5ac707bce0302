/*
 * Bridges a CustomPreference checkbox to its preference: it stores the new state, enables or
 * disables the minute field to match, and forwards the change to customListener.
 */
package today.app.alight;

import android.widget.CompoundButton;

class CustomCheckedListener implements CompoundButton.OnCheckedChangeListener {
    final CustomPreference preference;

    CustomCheckedListener(CustomPreference customPreference) {
        preference = customPreference;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        preference.checked = isChecked;
        preference.setEditEnabled(isChecked);
        preference.customListener.onCustomPreferenceChange(preference, preference.checkBox,
                isChecked);
    }

}
