/*
 * Hides the dialog passed at construction whenever the view it is attached to is clicked.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

final class DismissClickListener implements View.OnClickListener {
	final AboutPreferenceListener parent;
	private final Dialog dialog;

	DismissClickListener(AboutPreferenceListener parent, Dialog dialogComponent) {
		this.parent = parent;
		this.dialog = dialogComponent;
	}

	@Override
	public final void onClick(View view) {
		this.dialog.hide();
	}

}
