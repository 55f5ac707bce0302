/*
 * Keeps a CustomPreference's stored text in step with its minutes field. Only afterTextChanged
 * acts, so each edit reaches the listener once, after the Editable holds its final text.
 */
package today.app.alight;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Copies the typed minutes into the preference, then notifies customListener with the minutes
 * field and the text.
 */
class CustomTextWatcher implements TextWatcher {
    final CustomPreference preference;

    CustomTextWatcher(CustomPreference customPreference) {
        preference = customPreference;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Stored before the callback so a listener reading customValue sees the new text; an empty
        // field gives an empty string.
        preference.customValue = s.toString();
        preference.customListener.onCustomPreferenceChange(preference, preference.minuteEdit,
                preference.customValue);
    }

}
