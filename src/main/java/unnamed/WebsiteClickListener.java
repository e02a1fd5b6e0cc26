/*
 * Opens a fixed web page in a viewing activity when clicked, started through the parent listener's
 * activity.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

final class WebsiteClickListener implements View.OnClickListener {
	final 	AboutPreferenceListener parent;

	WebsiteClickListener(AboutPreferenceListener parent) {
		this.parent = parent;
	}

	@Override
	public final void onClick(View view) {
		Uri webPage = Uri.parse("http://website.example");
		Intent intent = new Intent(Intent.ACTION_VIEW, webPage);
		// The new task flag starts the viewer in its own task instead of on top of the settings
		// screen.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		this.parent.activity.startActivity(intent);
	}

}
