/*
 * Preference screen loaded from R.xml.preferences that also acts as the listener for the custom
 * preferences on it. onCreate registers with AppPrefs, and initPreferences fills each row from the
 * stored values and attaches this activity as the change, click, custom and rating listener. User
 * changes flow back through onPreferenceChange and onCustomPreferenceChange into AppPrefs setters.
 * onSharedPreferenceChanged keeps the lighting checkbox in step when isLighting is changed
 * elsewhere. The remaining methods open store pages, the feedback dialog and an email chooser.
 */
package today.app.alight;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceScreen;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.TextView;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener,
        Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener, CustomPreferenceListener,
        RatingListener {

    private AppPrefs appPrefs;
    private UniversalCheckboxPreference lightingPreference;

    /**
     * Builds a dialog without a title bar from dialog_feedback, puts titleText in its header and
     * hint in the text field, and gives the send button a FeedbackClickListener holding this
     * activity and that field.
     */
    private void showFeedbackDialog(String titleText, String hint) {
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        dialog.setContentView(R.layout.dialog_feedback);

        TextView title = (TextView) dialog.findViewById(R.id.tvFeedbackTitle);
        title.setText(titleText);

        EditText mEmailField = (EditText) dialog.findViewById(R.id.etEmailText);
        mEmailField.setHint(hint);

        View sendButton = dialog.findViewById(R.id.b_feedback_send_email);
        sendButton.setOnClickListener(new FeedbackClickListener(this, mEmailField));

        dialog.show();
    }

    private void initPreferences() {
        PreferenceScreen screen = (PreferenceScreen) findPreference(getString(R.string.preferences));

        lightingPreference = (UniversalCheckboxPreference) findPreference(getString(R.string.pref_is_lighting));
        // Without a flash, the lighting row is removed from the screen, but lightingPreference
        // still holds the found object, which onSharedPreferenceChanged later updates.
        if (!appPrefs.hasFlash()) {
            if (screen != null && lightingPreference != null)
                screen.removePreference(lightingPreference);
        } else {
            lightingPreference.setChecked(appPrefs.isLighting());
            lightingPreference.setOnPreferenceChangeListener(this);
        }

        UniversalCheckboxPreference vibroPref = (UniversalCheckboxPreference) findPreference(getString(R.string.pref_start_vibro));
        vibroPref.setChecked(appPrefs.isStartVibro());
        vibroPref.setOnPreferenceChangeListener(this);

        findPreference(getString(R.string.pref_aapp)).setOnPreferenceClickListener(this);
        findPreference(getString(R.string.pref_email)).setOnPreferenceClickListener(this);

        CustomPreference autostopPref = (CustomPreference) findPreference(getString(R.string.pref_autostop));
        autostopPref.setCustomTitle(getString(R.string.pref_title_autostop));
        // Stored minute values are shown as text, so a stop time of 15 becomes "15".
        autostopPref.setCustomValue("" + appPrefs.getStopMin());
        autostopPref.setCustomChecked(appPrefs.isAutoStop());
        autostopPref.setCustomListener(this);

        CustomPreference remindPref = (CustomPreference) findPreference(getString(R.string.pref_remine));
        remindPref.setCustomTitle(getString(R.string.pref_title_remind));
        remindPref.setCustomValue("" + appPrefs.getRemindMin());
        remindPref.setCustomChecked(appPrefs.isRemind());
        remindPref.setCustomListener(this);

        RatePreference ratePref = (RatePreference) findPreference(getString(R.string.pref_rate));
        ratePref.setRatingListener(this);

    }

    /**
     * Tries the market scheme first and falls back to the https store page when no activity
     * handles it.
     */
    private void openMarket(String packageName) {
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent showApp = new Intent(Intent.ACTION_VIEW, uri);
        showApp.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(showApp);
        } catch (ActivityNotFoundException anfe) {
            showApp.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + packageName));
            startActivity(showApp);
        }
    }

    /**
     * Same two-step launch as openMarket, searching by the publisher name from dev_name, with an
     * http fallback.
     */
    public void openDeveloperPage() {
        String developerName = getString(R.string.dev_name);
        Uri uri = Uri.parse("market://search?q=pub:" + developerName);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_NEW_TASK);

        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException anfe) {
            goToMarket.setData(Uri.parse("http://play.google.com/store/search?q=pub:" + developerName));
            startActivity(goToMarket);
        }
    }

    @Override
    public void onRatingChanged(float rating) {

        // Ratings strictly between 0 and 5, for example 3.5, open the feedback dialog; exactly 5,
        // or 0, opens the store page for this package instead.
        if (rating < 5 && rating > 0) {
            String title = getString(R.string.thanks_for_rate);
            String hint = getString(R.string.feedback_hint_after_rate);

            showFeedbackDialog(title, hint);
        } else {
            openMarket(getPackageName());
        }
    }

    @Override
    public void onCustomPreferenceChange(Preference preference, View view, Object value) {

        String key = preference.getKey();
        // Routing is by preference key, then by which widget sent the change: the minute field is
        // expected to send a String and the checkbox a Boolean.
        int id = view.getId();

        try {

            if (key.equals(getString(R.string.pref_autostop))) {
                switch (id) {
                    case R.id.et_min:
                        String str = (String) value;
                        // Empty text is ignored, so clearing the field keeps the last stored
                        // minutes. Text such as "15" is stored as 15, while a non-number or a
                        // value beyond long range throws NumberFormatException, which the outer
                        // catch absorbs without storing anything.
                        if (str.length() > 0) {
                            appPrefs.setStopMin(Long.parseLong(str));
                        }
                        break;

                    case R.id.cbCustomPref:
                        appPrefs.setAutoStop((boolean) value);
                        break;

                    default:
                        break;
                }

            } else if (key.equals(getString(R.string.pref_remine))) {
                switch (id) {
                    case R.id.et_min:
                        String str = (String) value;
                        if (str.length() > 0) {
                            appPrefs.setRemindMin(Long.parseLong(str));
                        }
                        break;

                    case R.id.cbCustomPref:
                        appPrefs.setRemind((boolean) value);
                        break;

                    default:
                        break;
                }

            }

        } catch (Exception e) {
            ALightApp.log(getClass(), " onCustomPreferenceChange Exception");
        }

    }

    public void sendFeedbackEmail(String textFeedback) {

        // A mailto URI addressed to email_aapp. The subject joins the app name and the version
        // from ALightApp.getVersionName, and the body is the user's text.
        Intent emailIntent = new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto",
                getString(R.string.email_aapp), null));

        emailIntent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " "
                + ALightApp.getVersionName());
        emailIntent.putExtra(Intent.EXTRA_TEXT, textFeedback);

        try {
            startActivity(Intent.createChooser(emailIntent,
                    getString(R.string.feedback_choose_email_client)));
        } catch (ActivityNotFoundException e) {
            ALightApp.showToast(R.string.toast_feedback_no_email_clients);
        }
    }

    @SuppressWarnings("deprecation")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addPreferencesFromResource(R.xml.preferences);

        appPrefs = AppPrefs.getInstance(this);
        // Registering here lets this activity hear isLighting changes made by MainActivity or
        // ScreenLightActivity while it is open.
        appPrefs.registerListener(this);

        initPreferences();

    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {

        // Returns true only after the new value is stored. An unknown key, or a value that is not
        // a Boolean, returns false to the caller.
        String key = preference.getKey();

        if (key.equals(getString(R.string.pref_start_vibro))) {
            try {
                appPrefs.setStartVibro((boolean) newValue);
                return true;
            } catch (Exception e) {
                ALightApp.log(getClass(), "onPreferenceChange exception");
            }
        } else if (key.equals(getString(R.string.pref_is_lighting))) {
            try {
                appPrefs.setLighting((boolean) newValue);
                return true;
            } catch (Exception e) {
                ALightApp.log(getClass(), "onPreferenceChange exception");
            }
        }

        return false;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {

        // Returns false for any key other than the two it handles; the email row uses
        // feedback_title_default as both the dialog title and the hint.
        if (preference.getKey().equals(getString(R.string.pref_aapp))) {
            openDeveloperPage();
        } else if (preference.getKey().equals(getString(R.string.pref_email))) {
            showFeedbackDialog(getString(R.string.feedback_title_default),
                    getString(R.string.feedback_title_default));

        } else
            return false;

        return true;
    }

    @Override
    public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
        // Pushes the stored isLighting value into the checkbox, for example after the
        // notification's turn-off button has run MainActivity.
        if (key.equals(getString(R.string.pref_is_lighting))) {
            ALightApp.log(getClass(), "onSharedPreferenceChanged, key = is_lighting");
            lightingPreference.setChecked(appPrefs.isLighting());
        }
    }

}
