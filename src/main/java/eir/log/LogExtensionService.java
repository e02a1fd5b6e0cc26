/*
 * Takes the host app's intents, which LogExtensionReceiver hands on, and acts by their action. A
 * registration request inserts the extension's values into the host's registration provider. START
 * makes a CallLogControl for the sending host and STOP drops it. RESUME, PAUSE, key and touch
 * actions go to that control and are ignored while none exists, so the control field is the only
 * state kept from one intent to the next.
 */
package eir.log;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.CallLogControl;
import unnamed.DialerExtension;
import unnamed.ExtensionContract;
import unnamed.ExtensionLoader;
import unnamed.ExtensionRecord;
import unnamed.TouchEvent;

/**
 * Registers the extension with the watch host app and keeps the one control that the host drives.
 */
public final class LogExtensionService extends Service {
	private static final String REGISTER_REQUEST =
			"com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST";
	private static final String CONTROL = "com.sonyericsson.extras.aef.control.";

	private CallLogControl control;

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// The sending host's package name; START hands it to the new control.
		String host = intent.getStringExtra("aha_package_name");
		String action = intent.getAction();
		if (REGISTER_REQUEST.equals(action)) {
			DialerExtension extension = new DialerExtension(this);
			ExtensionRecord record = ExtensionLoader.loadExtension(this, host);
			// Nothing is registered when no record is found for the host or the control does not
			// fit its watches: StartTest shows that a control API version of 0, or a 220x176
			// watch, leaves the extension table empty.
			if (record != null && extension.isControlSupported(record)) {
				getContentResolver().insert(ExtensionContract.EXTENSION_URI,
						extension.getExtensionValues());
			}
		} else if ((CONTROL + "START").equals(action)) {
			control = new CallLogControl(this, host);
		} else if ((CONTROL + "STOP").equals(action)) {
			control = null;
		} else if (control != null && (CONTROL + "RESUME").equals(action)) {
			// onResume runs before onShow, so the control is resumed before it is asked to show
			// itself.
			control.onResume();
			control.onShow();
		} else if (control != null && (CONTROL + "PAUSE").equals(action)) {
			control.onPause();
		} else if (control != null && (CONTROL + "KEY_EVENT").equals(action)) {
			// A missing extra arrives as -1, and so do missing touch coordinates below.
			control.onKey(intent.getIntExtra("key_code", -1));
		} else if (control != null && (CONTROL + "TOUCH_EVENT").equals(action)) {
			control.onTouch(new TouchEvent(intent.getIntExtra("action", -1),
					intent.getIntExtra("x", -1), intent.getIntExtra("y", -1)));
		}
		// With START_NOT_STICKY the system does not restart the service with a null intent after
		// killing it.
		return START_NOT_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Binding is refused: the host reaches the service only through started intents.
		return null;
	}

}
