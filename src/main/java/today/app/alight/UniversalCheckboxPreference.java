/*
 * Checkbox preference drawn from pref_universal_checkbox, whose title, summary, icon, checkbox
 * drawable and initial state come from custom XML attributes. Only the two-argument constructor
 * reads those attributes; with the other constructors they stay null and checked stays false.
 * onBindView shows each part only when its value is present. The checkbox is found and wired only
 * when a button drawable was given, so without one the checkBox field stays null and setChecked
 * only stores the flag.
 */
package today.app.alight;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

public class UniversalCheckboxPreference extends Preference {

    OnPreferenceChangeListener changeListener;
    boolean checked = false;

    private CheckBox checkBox;

    private String title, summary;
    private Drawable icon, checkboxDrawable;

    public UniversalCheckboxPreference(Context context) {
        super(context);
        setLayoutResource(R.layout.pref_universal_checkbox);

    }

    public UniversalCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_universal_checkbox);
        readAttributes(attrs);
    }

    public UniversalCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.pref_universal_checkbox);
    }

    private void readAttributes(AttributeSet attrs) {
        TypedArray att = this.getContext().getTheme()
                .obtainStyledAttributes(attrs, UniversalCheckboxPreferenceAttrs.UniversalCheckboxPreference, 0, 0);

        try {
            title = att.getString(UniversalCheckboxPreferenceAttrs.UniversalCheckboxPreference_title);
            summary = att.getString(UniversalCheckboxPreferenceAttrs.UniversalCheckboxPreference_summary);
            icon = att.getDrawable(UniversalCheckboxPreferenceAttrs.UniversalCheckboxPreference_icon);
            checkboxDrawable = att.getDrawable(UniversalCheckboxPreferenceAttrs.UniversalCheckboxPreference_button);
            checked = att.getBoolean(UniversalCheckboxPreferenceAttrs.UniversalCheckboxPreference_isChecked, false);

        } finally {
            // Recycled in finally so the TypedArray is released even if reading an attribute
            // throws.
            att.recycle();
        }

    }

    /**
     * Before binding, only the flag is stored; onBindView applies it to the checkbox later.
     */
    public void setChecked(boolean checked) {
        this.checked = checked;
        if (checkBox != null)
            checkBox.setChecked(this.checked);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        if (icon != null) {
            ImageView iconView = (ImageView) view.findViewById(R.id.icon);
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(icon);
        }

        if (title != null) {
            TextView titleView = (TextView) view.findViewById(R.id.title);
            titleView.setText(title);
        }
        if (summary != null) {
            TextView summaryView = (TextView) view.findViewById(R.id.summary);
            summaryView.setVisibility(View.VISIBLE);
            summaryView.setText(summary);
        }
        if (checkboxDrawable != null) {
            // The checkbox gets a CheckedChangeListener holding this preference, through which the
            // package-visible changeListener and checked fields can be reached.
            checkBox = (CheckBox) view.findViewById(R.id.checkbox);
            checkBox.setButtonDrawable(checkboxDrawable);
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(checked);
            checkBox.setOnCheckedChangeListener(new CheckedChangeListener(this));
        }
    }

    @Override
    public void setOnPreferenceChangeListener(OnPreferenceChangeListener listener) {
        changeListener = listener;
    }

}
