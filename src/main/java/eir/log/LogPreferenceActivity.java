/*
 * Builds the phone's settings screen from the preferences XML and attaches a click listener to its
 * "about" entry.
 */
package eir.log;

import android.os.Bundle;
import android.preference.PreferenceActivity;

import unnamed.AboutPreferenceListener;

/**
 * The settings screen on the phone.
 */
public final class LogPreferenceActivity extends PreferenceActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.preferences);
		findPreference("about").setOnPreferenceClickListener(new AboutPreferenceListener(this));
	}

}
