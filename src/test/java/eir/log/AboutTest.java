/*
 * Robolectric test of the settings screen's "about" entry: clicking it must show a dialog whose
 * text opens the website as a view intent and whose button hides the dialog again.
 */
package eir.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.preference.PreferenceScreen;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class AboutTest {

	@Test
	public void aboutOpensTheWebsiteAndHides() {
		LogPreferenceActivity activity =
				Robolectric.buildActivity(LogPreferenceActivity.class).setup().get();
		PreferenceScreen screen = activity.getPreferenceScreen();
		ListView list = activity.getListView();
		// The test expects "about" to be the last preference, so reordering the XML breaks the key
		// check on the next line.
		int about = screen.getPreferenceCount() - 1;
		assertEquals("about", screen.getPreference(about).getKey());
		// Clicking the list row at that position, with the same value as its id, fires the
		// preference's click listener as a user tap would.
		list.performItemClick(null, about, about);

		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(R.id.TextView01).performClick();
		// Robolectric records started activities instead of launching them, so the website intent
		// can be read back here.
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
		assertEquals(Uri.parse("http://website.example"), web.getData());

		dialog.findViewById(R.id.Button01).performClick();
		assertFalse(dialog.isShowing());
	}

}
