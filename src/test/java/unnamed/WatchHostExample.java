package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.provider.CallLog.Calls;

import java.io.FileOutputStream;

import org.junit.Test;

/**
 * The watch host's part, for a try: a phone with a few calls, a message and a contact, a host with
 * a 128x128 watch. It registers the extension, starts the control, presses and touches, then
 * writes each screen sent to target/watch-screen-N.png and prints the other intents.
 */
public class WatchHostExample extends HostCase {

	@Test
	public void run() throws Exception {
		host(HOST, 1, 128, 128);
		contact("5551000", "Anna");
		call("5551000", Calls.INCOMING_TYPE, HOUR);
		call("5552000", Calls.MISSED_TYPE, 5 * HOUR);
		message("5553000", 1, 2 * HOUR);

		send(REGISTER);
		Cursor registered =
				resolver.query(ExtensionContract.EXTENSION_URI, null, null, null, null);
		System.out.println("Registered: " + DatabaseUtils.dumpCursorToString(registered));
		registered.close();

		send(CONTROL + "START");
		// Lets the record load finish before RESUME draws.
		idle();
		send(CONTROL + "RESUME");
		key(2);
		tap(64, 120);
		idle();

		int n = 0;
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			if (intent.getAction().endsWith("DISPLAY_DATA")) {
				// Screens are numbered from 1 in the order they were broadcast.
				String file = "target/watch-screen-" + ++n + ".png";
				try (FileOutputStream out = new FileOutputStream(file)) {
					out.write(intent.getByteArrayExtra("data"));
				}
				System.out.println("Screen: " + file);
			} else if (!app.getPackageName().equals(intent.getPackage())) {
				System.out.println("Broadcast: " + intent + " " + intent.getExtras());
			}
		}
		// Activities started from the watch, such as calls, are listed last.
		for (Intent intent; (intent = shadowOf(app).getNextStartedActivity()) != null; ) {
			System.out.println("Activity: " + intent);
		}
	}
}
