/*
 * Click handler that reads the typed feedback text and hands it to the SettingsActivity to send by
 * email, or shows a toast asking for text when the field is empty.
 */
package today.app.alight;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

class FeedbackClickListener implements View.OnClickListener {
    final SettingsActivity activity;
    final EditText text;

    FeedbackClickListener(SettingsActivity activity, EditText text) {
        this.activity = activity;
        this.text = text;
    }

    @Override
    public void onClick(View view) {
        String mail = this.text.getText().toString();
        // Only zero-length text counts as empty, so whitespace-only text is still sent.
        if (!TextUtils.isEmpty(mail)) {
            activity.sendFeedbackEmail(mail);
        } else {
            ALightApp.showToast(R.string.toast_feedback_write_some_text);
        }
    }
}
