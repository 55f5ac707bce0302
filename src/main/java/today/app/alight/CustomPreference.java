/*
 * Preference row built from the pref_custom layout, with a title, a minute text field and a
 * checkbox. Its state lives in the checked and customValue fields so that it outlives any one
 * view. onCreateView finds the widgets and attaches the text watcher and a CustomCheckedListener,
 * and onBindView writes the stored text and checked state back into them. The setters always
 * update the fields, and update the widgets only once those exist. customListener must be set
 * before the user toggles the box, because CustomCheckedListener calls it without a null check.
 */
package today.app.alight;

import android.content.Context;
import android.preference.Preference;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

public class CustomPreference extends Preference {

    EditText minuteEdit;
    boolean checked;
    String customValue;
    CheckBox checkBox;
    TextWatcher textWatcher = new CustomTextWatcher(this);
    CustomPreferenceListener customListener;
    private String customTitle;
    private TextView titleView;

    public CustomPreference(Context context) {
        super(context);

        setLayoutResource(R.layout.pref_custom);
    }

    public CustomPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        setLayoutResource(R.layout.pref_custom);
    }

    public CustomPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.pref_custom);
    }

    void setEditEnabled(boolean enabled) {
        if (minuteEdit != null)
            minuteEdit.setEnabled(enabled);
    }

    /**
     * The title is applied to its view only in onCreateView, so it must be set before the view is
     * created to appear.
     */
    public void setCustomTitle(String title) {
        customTitle = title;

    }

    public void setCustomListener(CustomPreferenceListener listener) {
        customListener = listener;
    }

    public void setCustomChecked(boolean checked) {
        this.checked = checked;
        if (checkBox != null) {
            checkBox.setChecked(checked);
            setEditEnabled(checked);
        }
    }

    public void setCustomValue(String value) {
        this.customValue = value;
        if (minuteEdit != null)
            minuteEdit.setText(customValue);
    }

    @Override
    protected void onBindView(View view) {
        super.onBindView(view);
        minuteEdit.setText(customValue);
        // Re-applying the checked state fires CustomCheckedListener when it differs from the box's
        // current state, and that listener in turn notifies customListener.
        setCustomChecked(checked);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {

        View view = super.onCreateView(parent);

        titleView = (TextView) view.findViewById(R.id.tv_custom_title);
        titleView.setText(customTitle);

        minuteEdit = (EditText) view.findViewById(R.id.et_min);
        minuteEdit.addTextChangedListener(textWatcher);

        checkBox = (CheckBox) view.findViewById(R.id.cbCustomPref);
        checkBox.setOnCheckedChangeListener(new CustomCheckedListener(this));

        return view;
    }
}
