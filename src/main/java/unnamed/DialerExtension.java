/*
 * Registers a control extension whose only supported display is the exact size CallLogControl
 * reports for the context. It reports control, widget and notification API versions as
 * unsetVersion and a sensor version of 1. getExtensionValues builds the registration record, which
 * points settings at LogPreferenceActivity.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

import eir.log.LogPreferenceActivity;
import eir.log.R;

public final class DialerExtension extends ExtensionSupport {

	final Context context;

	/**
	 * Rejected here because getExtensionValues and isDisplaySizeSupported read the context.
	 */
	public DialerExtension(Context context) {
		
		if (context == null) {
			throw new IllegalArgumentException("context == null");
		}
		
		this.context = context;
	}


	@Override
	public final int getControlApiVersion() {

		return unsetVersion;
	}

	@Override
	public final boolean isDisplaySizeSupported(int width, int height) {

		// Both sides must match exactly, so with a control size of 220 by 176, the pair (220, 176)
		// gives true and the swapped pair (176, 220) gives false.
		return (width == CallLogControl.getControlWidth(this.context))
				&& (height == CallLogControl.getControlHeight(this.context));
	}

	@Override
	public final ContentValues getExtensionValues() {

		if (this.context == null) {
			throw new IllegalArgumentException("context == null");
		}

		// Builds an android.resource URI from the package name and the numeric drawable id, and
		// uses it for both the large and the extension icon.
		String iconUri = new Uri.Builder()
				.scheme("android.resource")
				.authority(this.context.getPackageName())
				.appendPath(Integer.toString(R.drawable.icon)).toString();

		ContentValues ext = new ContentValues();

		ext.put("configurationActivity",
				LogPreferenceActivity.class.getName());
		ext.put("configurationText",
				this.context.getString(R.string.menu_settings));

		ext.put("name",this.context.getString(R.string.extension_name));
		ext.put("extension_key", "eir.dialer.micro.key");
		ext.put("iconLargeUri", iconUri);
		ext.put("extensionIconUri", iconUri);
		ext.put("notificationApiVersion", unsetVersion);
		ext.put("packageName", this.context.getPackageName());

		return ext;
	}

	@Override
	public final int getWidgetApiVersion() {

		return unsetVersion;
	}

	@Override
    public final int getSensorApiVersion() {

        return 1;
    }


	@Override
	public final int getNotificationApiVersion() {

		return unsetVersion;
	}

}
