/*
 * Base of the Robolectric tests that plays the watch host app. Before each test it clears
 * RecordManager's shared instance, makes paused AsyncTasks run their background work on the
 * calling thread, backs the call log, message, contact and registration authorities with
 * StandInProvider, and creates LogExtensionService. Helpers fill those providers, send the host's
 * actions through the real receiver, and read back what the extension broadcast. Results that are
 * posted to the main looper appear only after idle().
 */
package unnamed;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Looper;
import android.provider.CallLog.Calls;
import android.provider.ContactsContract.PhoneLookup;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import eir.log.LogExtensionService;

/** Does the watch host app's part: the phone's data, the host's broadcasts, what it is sent. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public abstract class HostCase {
	static final String HOST = "com.sonyericsson.extras.smartwatch";
	static final String CONTROL = "com.sonyericsson.extras.aef.control.";
	static final String REGISTER =
			"com.sonyericsson.extras.liveware.aef.registration.EXTENSION_REGISTER_REQUEST";
	/**
	 * Both are longs, so multiples stay exact: 30 * DAY is 2,592,000,000 ms, which is more than an
	 * int can hold.
	 */
	static final long HOUR = 60L * 60 * 1000, DAY = 24 * HOUR;

	final Application app = RuntimeEnvironment.getApplication();
	final ContentResolver resolver = app.getContentResolver();
	/** Records of one age share one date. */
	final long now = System.currentTimeMillis();
	LogExtensionService service;

	@Before
	public void setUpHost() throws Exception {
		// One record manager a process: each test starts from a new one.
		Field instance = RecordManager.class.getDeclaredField("instance");
		instance.setAccessible(true);
		// A static field is set to null by passing null as the target object.
		instance.set(null, null);
		// Background work now runs at once on the calling thread, so tests need no real waiting
		// for loads.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		for (String authority : new String[] {"call_log", "sms", "com.android.contacts",
				ExtensionContract.AUTHORITY_URI.getAuthority()}) {
			// Each authority gets its own provider instance and so its own empty in-memory
			// database.
			Robolectric.setupContentProvider(StandInProvider.class, authority);
		}
		service = Robolectric.setupService(LogExtensionService.class);
	}

	/** Broadcasts an intent of the host's and has the service take what the receiver hands on. */
	void send(String action, Object... intExtras) {
		Intent intent = new Intent(action).setPackage(app.getPackageName())
				.putExtra("aha_package_name", HOST);
		// The extras come in name/value pairs: an odd count throws ArrayIndexOutOfBoundsException
		// and a non-Integer value throws ClassCastException.
		for (int i = 0; i < intExtras.length; i += 2) {
			intent.putExtra((String) intExtras[i], (Integer) intExtras[i + 1]);
		}
		app.sendBroadcast(intent);
		// The broadcast reaches LogExtensionReceiver only when the main looper runs.
		idle();
		// Robolectric only records the receiver's startService calls, so each recorded intent is
		// handed to the one service instance here, in order.
		for (Intent next; (next = shadowOf(app).getNextStartedService()) != null; ) {
			service.onStartCommand(next, 0, 0);
		}
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** START, past the licence check, and RESUME. */
	void start() {
		send(CONTROL + "START");
		control().licensed = true;
		idle();
		send(CONTROL + "RESUME");
	}

	CallLogControl control() {
		// This assumes START has made the control the manager's listener; otherwise the cast or a
		// later call fails.
		return (CallLogControl) RecordManager.getInstance(app).listener;
	}

	List<CallLogEntry> records() {
		return RecordManager.getInstance(app).records;
	}

	void key(int key) {
		send(CONTROL + "KEY_EVENT", "key_code", key);
	}

	/** A touch: marked, acted on and cleared. */
	void tap(int x, int y) {
		// Actions 0, 1 and 2 are sent at the same point, in this order, as the doc comment above
		// describes.
		for (int action : new int[] {0, 1, 2}) {
			send(CONTROL + "TOUCH_EVENT", "action", action, "x", x, "y", y);
		}
	}

	void host(String packageName, int controlApiVersion, int width, int height) {
		ContentValues values = new ContentValues();
		values.put("packageName", packageName);
		// The widget, sensor and notification versions are fixed at 1; tests vary only the control
		// API version and the watch size.
		for (String api : new String[] {"widget", "sensor", "notification"}) {
			values.put(api + "ApiVersion", 1);
		}
		values.put("controlApiVersion", controlApiVersion);
		values.put("widgetRefreshrate", 0);
		// The new host row's id links the device row through hostAppId, which is what
		// ExtensionRecord.getCapabilities queries.
		long id = ContentUris.parseId(resolver.insert(ExtensionContract.CONTENT_URI, values));
		values.clear();
		values.put("hostAppId", id);
		values.put("width", width);
		values.put("height", height);
		resolver.insert(ExtensionContract.DEVICE_URI, values);
	}

	long call(String number, int type, long age) {
		ContentValues values = new ContentValues();
		values.put(Calls.NUMBER, number);
		values.put(Calls.TYPE, type);
		values.put(Calls.DATE, now - age);
		values.put(Calls.DURATION, 75);
		return ContentUris.parseId(resolver.insert(Calls.CONTENT_URI, values));
	}

	void message(String address, int type, long age) {
		ContentValues values = new ContentValues();
		values.put("address", address);
		values.put("type", type);
		values.put("date", now - age);
		// Messages to one address share a thread id, because it comes from the address's hash
		// code.
		values.put("thread_id", address.hashCode());
		resolver.insert(RecordManager.smsUri, values);
	}

	void contact(String number, String name) {
		ContentValues values = new ContentValues();
		values.put("lookup", name);
		values.put("display_name", name);
		values.put("type", 2);
		values.put("number", number);
		values.put("starred", 0);
		// StandInProvider stores this in the phone_lookup table, the first path segment of the
		// filter URI.
		resolver.insert(PhoneLookup.CONTENT_FILTER_URI, values);
	}

	/** The intents this extension broadcast whose action ends so. */
	List<Intent> sent(String action) {
		List<Intent> found = new ArrayList<Intent>();
		for (Intent intent : shadowOf(app).getBroadcastIntents()) {
			// Matching on the suffix lets tests pass short names such as "VIBRATE".
			if (intent.getAction().endsWith(action)) found.add(intent);
		}
		return found;
	}

	Bitmap screen() {
		List<Intent> screens = sent("DISPLAY_DATA");
		// The last screen sent is decoded; this throws if no DISPLAY_DATA broadcast was made.
		byte[] png = screens.get(screens.size() - 1).getByteArrayExtra("data");
		return BitmapFactory.decodeByteArray(png, 0, png.length);
	}
}
