/*
 * Preference row built from pref_rate_layout, with a rating bar and a rate button. onCreateView
 * gives the button a RateClickListener that holds this preference and the rating bar. The
 * ratingListener installed through setRatingListener is kept in a package-visible field.
 */
package today.app.alight;

import android.content.Context;
import android.preference.Preference;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RatingBar;

public class RatePreference extends Preference {

    RatingListener ratingListener;

    public RatePreference(Context context) {
        super(context);
        setLayoutResource(R.layout.pref_rate_layout);
    }

    public RatePreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setLayoutResource(R.layout.pref_rate_layout);
    }

    public RatePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.pref_rate_layout);
    }

    /**
     * SettingsActivity passes itself here; its onRatingChanged chooses between the feedback dialog
     * and the store page.
     */
    public void setRatingListener(RatingListener listener) {
        ratingListener = listener;
    }

    @Override
    protected View onCreateView(ViewGroup parent) {
        View view = super.onCreateView(parent);

        final RatingBar rateBar = (RatingBar) view.findViewById(R.id.ratingBar);

        View ratebutton = view.findViewById(R.id.b_rate);
        ratebutton.setOnClickListener(new RateClickListener(this, rateBar));
        return view;
    }

}
