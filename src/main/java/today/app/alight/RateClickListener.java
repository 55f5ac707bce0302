/*
 * Click handler that reads the current star rating from the RatingBar and passes it to the
 * RatePreference's ratingListener.
 */
package today.app.alight;

import android.view.View;
import android.widget.RatingBar;

class RateClickListener implements View.OnClickListener {
    final RatePreference preference;
    final RatingBar bar;

    RateClickListener(RatePreference preference,
                             RatingBar bar) {
        this.preference = preference;
        this.bar = bar;
    }

    @Override
    public void onClick(View view) {
        ALightApp.log(getClass(), "bRate clicked");
        // A null bar or listener raises NullPointerException, which is caught and logged, so the
        // click does nothing instead of crashing.
        try {
            float rating = this.bar.getRating();
            this.preference.ratingListener.onRatingChanged(rating);
        } catch (NullPointerException e) {
            ALightApp.log(getClass(), "NullPointerException");
            e.printStackTrace();
        }
    }
}
