/*
 * Drives SettingsActivity's preference list row by row. Helpers find a row's position by its
 * preference key, inflate its view through the adapter and click it as a user would. The tests
 * check that each row binds its values, that switches and typed minutes write AppPrefs, and that
 * the rating button chooses between a feedback dialog and a store page. They also check that the
 * feedback and developer rows build intents and fall back when nothing handles them.
 */
package today.app.alight;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.preference.Preference;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {
    private final ALightApp app = (ALightApp) RuntimeEnvironment.getApplication();
    private final AppPrefs prefs = AppPrefs.getInstance(app);
    /**
     * Built for each test instance, so the activity is already created, started and resumed before
     * any test body runs.
     */
    private final SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class).setup().get();

    @After
    public void tearDown() throws Exception {
        Host.resetStatics();
    }

    /**
     * Linear scan that matches the key string. It throws if no row has the key, for example the
     * lighting row when there is no flash.
     */
    private int position(int keyId) {
        ListAdapter adapter = activity.getListView().getAdapter();
        for (int i = 0; i < adapter.getCount(); i++)
            if (app.getString(keyId).equals(((Preference) adapter.getItem(i)).getKey()))
                return i;
        throw new AssertionError("no row " + app.getString(keyId));
    }

    /** The row's view as the list shows it. */
    private View row(int keyId) {
        ListView list = activity.getListView();
        return list.getAdapter().getView(position(keyId), null, list);
    }

    /**
     * performItemClick passes the row view, position and id just as the list would on a tap, which
     * reaches the preference's click handling.
     */
    private void click(int keyId) {
        ListView list = activity.getListView();
        int position = position(keyId);
        list.performItemClick(row(keyId), position, list.getAdapter().getItemId(position));
    }

    private String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsScreenOpensWithEveryRowBound() {
        // Eight rows in all; adding or removing a preference changes this count.
        assertEquals(8, activity.getListView().getAdapter().getCount());
        View lighting = row(R.string.pref_is_lighting);
        assertEquals(app.getString(R.string.pref_title_lighting), text(lighting, R.id.title));
        assertEquals(View.VISIBLE, lighting.findViewById(R.id.checkbox).getVisibility());
        assertTrue(((CheckBox) row(R.string.pref_start_vibro).findViewById(R.id.checkbox)).isChecked());
        View autoStop = row(R.string.pref_autostop);
        assertEquals(app.getString(R.string.pref_title_autostop), text(autoStop, R.id.tv_custom_title));
        // The defaults are auto-stop after 10 minutes, switched on, and a reminder every 1 minute.
        assertEquals("10", text(autoStop, R.id.et_min));
        assertTrue(((CheckBox) autoStop.findViewById(R.id.cbCustomPref)).isChecked());
        assertEquals("1", text(row(R.string.pref_remine), R.id.et_min));
        assertEquals(5, ((RatingBar) row(R.string.pref_rate).findViewById(R.id.ratingBar)).getNumStars());
        assertArrayEquals(new int[] {R.attr.icon, R.attr.title, R.attr.summary, R.attr.button, R.attr.isChecked},
                UniversalCheckboxPreferenceAttrs.UniversalCheckboxPreference);
    }

    @Test
    public void switchRowsWriteThePreferencesAndFollowLighting() {
        CheckBox lighting = (CheckBox) row(R.string.pref_is_lighting).findViewById(R.id.checkbox);
        // The service is only queued here; no Host runs it.
        lighting.performClick();
        assertTrue(prefs.isLighting());
        assertEquals(LightService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Writing the pref directly, not through the view, must still uncheck the box, so the row
        // follows preference changes.
        prefs.setLighting(false);
        assertFalse(lighting.isChecked());

        ((CheckBox) row(R.string.pref_start_vibro).findViewById(R.id.checkbox)).performClick();
        assertFalse(prefs.isStartVibro());
    }

    @Test
    public void timerRowsWriteTypedMinutesAndTheirSwitch() {
        View autoStop = row(R.string.pref_autostop);
        EditText minutes = (EditText) autoStop.findViewById(R.id.et_min);
        minutes.setText("5");
        assertEquals(5, prefs.getStopMin());
        // Empty and non-numeric text both leave the stored 5, so a half-typed field never resets
        // the minutes.
        minutes.setText("");
        minutes.setText("five");
        assertEquals(5, prefs.getStopMin());
        // Turning the switch off also disables the minutes field.
        autoStop.findViewById(R.id.cbCustomPref).performClick();
        assertFalse(prefs.isAutoStop());
        assertFalse(minutes.isEnabled());

        View remind = row(R.string.pref_remine);
        ((EditText) remind.findViewById(R.id.et_min)).setText("3");
        assertEquals(3, prefs.getRemindMin());
        remind.findViewById(R.id.cbCustomPref).performClick();
        assertFalse(prefs.isRemind());
    }

    @Test
    public void rateBelowFiveAsksForFeedbackAndFiveOpensTheStorePage() {
        View rate = row(R.string.pref_rate);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        rate.findViewById(R.id.b_rate).performClick();
        TextView title = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.tvFeedbackTitle);
        assertEquals(app.getString(R.string.thanks_for_rate), title.getText().toString());

        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        rate.findViewById(R.id.b_rate).performClick();
        Intent store = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, store.getAction());
        assertEquals("market://details?id=today.app.alight", store.getDataString());
    }

    @Test
    public void feedbackSendsTheTextByEmail() {
        click(R.string.pref_email);
        Dialog dialog = ShadowDialog.getLatestDialog();
        View send = dialog.findViewById(R.id.b_feedback_send_email);
        // With the text field empty, send only shows a toast and starts nothing.
        send.performClick();
        assertEquals(app.getString(R.string.toast_feedback_write_some_text), ShadowToast.getTextOfLatestToast());

        ((EditText) dialog.findViewById(R.id.etEmailText)).setText("Bright enough");
        send.performClick();
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent email = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("mailto", email.getScheme());
        assertEquals(app.getString(R.string.email_aapp), email.getData().getSchemeSpecificPart());
        // The subject is the app name followed by the version name, here 1.0.
        assertEquals(app.getString(R.string.app_name) + " 1.0", email.getStringExtra(Intent.EXTRA_SUBJECT));
        assertEquals("Bright enough", email.getStringExtra(Intent.EXTRA_TEXT));

        // With activity checking on, nothing resolves the chooser, so send reports that there are
        // no email clients.
        shadowOf(app).checkActivities(true);
        send.performClick();
        assertEquals(app.getString(R.string.toast_feedback_no_email_clients), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void developerRowSearchesTheStoreAndFallsBackToTheWeb() {
        // The first attempt goes to the store search for the developer's name.
        click(R.string.pref_aapp);
        assertEquals("market://search?q=pub:" + app.getString(R.string.dev_name),
                shadowOf(app).getNextStartedActivity().getDataString());

        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/search?q=pub:"
                + app.getString(R.string.dev_name)));
        // After a handler is registered for the web search and activity checks are on, the store
        // intent has no handler while the web one does, so the row opens the web page.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, new ResolveInfo());
        shadowOf(app).checkActivities(true);
        click(R.string.pref_aapp);
        assertEquals(web.getData(), shadowOf(app).getNextStartedActivity().getData());
    }
}
