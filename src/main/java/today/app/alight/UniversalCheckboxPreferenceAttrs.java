package today.app.alight;

// Attribute ids of the UniversalCheckboxPreference styleable; the index constants point into the array.
public final class UniversalCheckboxPreferenceAttrs {
	public static final int UniversalCheckboxPreference_button = 3;
	public static final int UniversalCheckboxPreference_icon = 0;
	public static final int UniversalCheckboxPreference_isChecked = 4;
	public static final int UniversalCheckboxPreference_summary = 2;
	public static final int UniversalCheckboxPreference_title = 1;
	/**
	 * Order fixed: icon 0, title 1, summary 2, button 3, isChecked 4; reordering breaks the index
	 * constants.
	 */
	public static final int[] UniversalCheckboxPreference = { 2130771968, 2130771969, 2130771970,
			2130771971, 2130771972 };
}
