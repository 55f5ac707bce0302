/*
 * Bridges a CompoundButton's checked-state changes into a UniversalCheckboxPreference.
 */
package today.app.alight;

import android.widget.CompoundButton;

class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
	final UniversalCheckboxPreference preference;

	CheckedChangeListener(UniversalCheckboxPreference pref) {
		this.preference = pref;
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Stores the state before notifying, so the listener sees the updated field; with no
		// listener the state is only stored.
		this.preference.checked = isChecked;
		if (this.preference.changeListener != null)
			this.preference.changeListener.onPreferenceChange(this.preference,
					this.preference.checked);
	}
}
