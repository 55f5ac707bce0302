/*
 * Preference row that draws as a disabled view with a minimum height of half the prefs_margin
 * dimension, so it takes up space without responding to input.
 */
package today.app.alight;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

public class BlankPreference extends Preference {

    public BlankPreference(Context context) {
        super(context);
    }

    public BlankPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BlankPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);
        view.setEnabled(false);
        int minimumHeight = getContext().getResources().getDimensionPixelSize(R.dimen.prefs_margin);
        // Integer division: a prefs_margin of 15 px gives a 7 px minimum height.
        view.setMinimumHeight(minimumHeight / 2);
        return view;
    }
}
