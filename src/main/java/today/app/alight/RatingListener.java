/*
 * Callback that receives a star rating as a float, as passed by RateClickListener.
 */
package today.app.alight;

public interface RatingListener {
    void onRatingChanged(float rating);
}
