/*
 * Shows an about dialog when the preference is clicked: it builds a cancelable dialog from the
 * about layout and turns web URLs in its text into links. A click on the text opens the website,
 * and the button hides the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.preference.Preference;
import android.text.util.Linkify;
import android.widget.Button;
import android.widget.TextView;

import eir.log.LogPreferenceActivity;
import eir.log.R;

public final class AboutPreferenceListener implements
		Preference.OnPreferenceClickListener {
	final LogPreferenceActivity activity;

	public AboutPreferenceListener(LogPreferenceActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onPreferenceClick(Preference preference) {
		Dialog dialog = new Dialog(this.activity);
		dialog.setContentView(R.layout.about_dialog);
		dialog.setTitle(R.string.title_about);
		dialog.setCancelable(true);

		TextView textView = dialog.findViewById(R.id.TextView01);

		Linkify.addLinks(textView, Linkify.WEB_URLS);
		textView.setTextSize(16.0F);
		textView.setOnClickListener(new WebsiteClickListener(this));
		Button button = dialog.findViewById(R.id.Button01);
		button.setOnClickListener(new DismissClickListener(this, dialog));
		dialog.show();
		// Returning true tells the preference framework that the click was handled.
		return true;
	}

}
