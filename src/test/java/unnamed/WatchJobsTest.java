/*
 * Tests what the control does with the phone's data. It covers merging calls and messages newest
 * first within the default age range and with type filters, paging and opening records by key and
 * tap, calling back, dialling, deleting, reloading when a provider changes, settings read at
 * start, and drawing while paused or resumed. Most tests use start() and then drive the control
 * through host broadcasts.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.provider.CallLog.Calls;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowContentResolver;

import eir.log.LogPreferenceActivity;

public class WatchJobsTest extends HostCase {

	List<String> numbers() {
		List<String> numbers = new ArrayList<String>();
		for (CallLogEntry entry : records()) numbers.add(entry.phone.number);
		return numbers;
	}

	/** What the last call from the watch started. */
	String dialled() {
		Intent intent = shadowOf(app).getNextStartedActivity();
		return intent == null ? null : intent.getAction() + " " + intent.getData();
	}

	@Test
	public void listMergesNewestFirstWithinRangeAndFilters() {
		contact("5551000", "Anna");
		call("5551000", Calls.INCOMING_TYPE, HOUR);
		call("5552000", Calls.OUTGOING_TYPE, 3 * HOUR);
		call("5553000", Calls.INCOMING_TYPE, 10 * DAY);
		call("5554000", Calls.MISSED_TYPE, 2 * HOUR);
		message("5555000", 1, HOUR / 2);
		message("5556000", 2, 2 * HOUR);
		message("5557000", 1, 4 * HOUR);
		message("5558000", 1, HOUR); // as old as a call: both show
		RecordManager.getInstance(app).callTypeFilter[Calls.OUTGOING_TYPE] = true;
		RecordManager.getInstance(app).callTypeFilter[Calls.MISSED_TYPE] = true;
		RecordManager.getInstance(app).smsTypeFilter[2] = true;

		send(CONTROL + "START");
		control().licensed = true;
		control().onShow();
		// The load's result reaches the main looper only at idle(), so there are no records yet.
		assertNull(records());
		Bitmap loading = screen();
		control().onKey(0); // a key and a tap while loading
		control().onTouch(new TouchEvent(1, 110, 10));
		idle();
		assertEquals(List.of("5555000", "5558000", "5551000", "5557000"), numbers());
		assertEquals("Anna", records().get(2).name);
		// Only two screens are drawn, the loading screen and the list: the key and tap made during
		// loading draw nothing.
		assertEquals(2, sent("DISPLAY_DATA").size());
		Bitmap black = Bitmap.createBitmap(128, 128, Bitmap.Config.ARGB_8888);
		black.eraseColor(Color.BLACK);
		assertFalse(loading.sameAs(black));
	}

	@Test
	public void messagesAloneAllShow() {
		message("5555000", 1, HOUR);
		message("5556000", 2, 2 * HOUR);
		start();
		assertEquals(List.of("5555000", "5556000"), numbers());
		// A phone with no message store: the calls alone show.
		call("5551000", Calls.INCOMING_TYPE, 3 * HOUR);
		ShadowContentResolver.registerProviderInternal("sms", null);
		// After STOP, start() makes a new control, which reloads the records without the message
		// provider.
		send(CONTROL + "STOP");
		start();
		assertEquals(List.of("5551000"), numbers());
	}

	@Test
	public void keysAndTouchesPageAndOpenRecords() throws Exception {
		for (int i = 0; i < 6; i++) call("555100" + i, Calls.INCOMING_TYPE, (i + 1) * HOUR);
		start();
		key(0);
		key(2);
		key(0);
		key(1);
		tap(64, 120);
		// After keys 0, 2, 0 and 1, a tap at the bottom centre calls the fifth newest record,
		// which is five hours old.
		assertEquals("android.intent.action.CALL tel://5551004", dialled());
		Thread.sleep(1100); // the control takes one call or delete tap a second
		key(3);
		key(1);
		tap(20, 40);
		tap(64, 120);
		// After the pause, keys 3 and 1 and a tap near the upper left, the same bottom tap calls
		// the call two hours old.
		assertEquals("android.intent.action.CALL tel://5551001", dialled());
	}

	@Test
	public void callingBackAsksTheHostAndVibrates() throws Exception {
		call("5551000", Calls.INCOMING_TYPE, HOUR);
		call("-2", Calls.INCOMING_TYPE, 2 * HOUR);
		message("Bank", 1, 3 * HOUR);
		start();
		tap(110, 10);
		// A tap at the top right calls the newest number. It also starts the host's call
		// extension, asks the host to stop this extension, and vibrates for 200 ms.
		assertEquals("android.intent.action.CALL tel://5551000", dialled());
		Intent callExtension = sent("START_REQUEST").get(0);
		assertEquals("com.sonyericsson.extras.liveware.extension.call",
				callExtension.getStringExtra("aea_package_name"));
		Intent stop = sent("STOP_REQUEST").get(0);
		assertEquals(HOST, stop.getPackage());
		assertEquals("eir.log", stop.getStringExtra("aea_package_name"));
		assertEquals(200, sent("VIBRATE").get(0).getIntExtra("duration", 0));
		Thread.sleep(1100);

		tap(110, 40);
		// The second row holds the number "-2", and tapping it starts nothing.
		assertNull(dialled());
		key(1);
		Thread.sleep(1100);
		tap(64, 120);
		assertEquals("android.intent.action.CALL tel://5551000", dialled());
		key(0);
		key(0);
		Thread.sleep(1100);
		tap(64, 120);
		// After two presses of key 0, the same bottom tap starts nothing.
		assertNull(dialled());
	}

	@Test
	public void dialCallsPlainNumbersAndCodesAndDialsTheRest() {
		RecordManager manager = RecordManager.getInstance(app);
		// Each case pairs a number with the action and URI it must start; '#' is percent-encoded
		// as %23 in the URI.
		String[][] cases = {
			{"5551234", "android.intent.action.CALL tel://5551234"},
			{"*100#", "android.intent.action.CALL tel://*100%23"},
			{"112", "android.intent.action.DIAL tel://112"},
			{"*#06#", "android.intent.action.DIAL tel://*%2306%23"}};
		for (String[] c : cases) {
			manager.dial(c[0]);
			assertEquals(c[0], c[1], dialled());
		}
	}

	@Test
	public void deleteRemovesTheCallAndReloads() throws Exception {
		long kept = call("5551000", Calls.INCOMING_TYPE, HOUR);
		call("5552000", Calls.INCOMING_TYPE, 2 * HOUR);
		start();
		key(0);
		key(2);
		key(0);
		// Keys 0, 2 and 0, then a tap at (100, 70), delete the call made two hours ago from the
		// provider, and the list reloads.
		tap(100, 70);
		idle();
		assertEquals(List.of("5551000"), numbers());
		Cursor cursor = resolver.query(Calls.CONTENT_URI, new String[] {Calls._ID}, null, null, null);
		assertTrue(cursor.moveToFirst());
		assertEquals(kept, cursor.getLong(0));
		assertEquals(1, cursor.getCount());
		cursor.close();
		Thread.sleep(1100);
		// Deleting the remaining call leaves an empty list; key 2 then starts no activity.
		tap(100, 70); // the last one: the empty list shows, and opens nothing
		key(2);
		assertTrue(records().isEmpty());
	}

	@Test
	public void newCallsAndMessagesShowUp() {
		call("5551000", Calls.INCOMING_TYPE, 2 * HOUR);
		start();
		int screens = sent("DISPLAY_DATA").size();
		call("5552000", Calls.OUTGOING_TYPE, HOUR);
		idle();
		// Each insert notifies the provider's URI, and the control reloads on idle; a message of
		// age 0 becomes the newest record.
		message("5553000", 1, 0);
		idle();
		assertEquals(List.of("5553000", "5552000", "5551000"), numbers());
		assertTrue(sent("DISPLAY_DATA").size() > screens);
	}

	@Test
	public void settingsFromTheScreenTakeEffectAtStart() {
		call("5551000", Calls.INCOMING_TYPE, 30 * DAY);
		message("5552000", 1, HOUR);
		start();
		// By default the 30-day-old call is outside the range, and only the message shows.
		assertEquals(List.of("5552000"), numbers());
		send(CONTROL + "STOP");
		LogPreferenceActivity settings =
				Robolectric.buildActivity(LogPreferenceActivity.class).setup().get();
		((CheckBoxPreference) settings.findPreference("load_sms")).setChecked(false);
		((ListPreference) settings.findPreference("log_data_limit")).setValue("0");
		((CheckBoxPreference) settings.findPreference("haptic_feedback")).setChecked(false);
		// The settings are saved by the preference screen and read at this new start: messages are
		// left out, a limit of "0" loads the 30-day-old call, and calling back sends no VIBRATE.
		start();
		assertEquals(List.of("5551000"), numbers());
		tap(110, 10);
		assertEquals("android.intent.action.CALL tel://5551000", dialled());
		assertTrue(sent("VIBRATE").isEmpty());
	}

	@Test
	public void pauseStopsReloadsAndResumeDrawsTheLoadedRecords() {
		call("5551000", Calls.INCOMING_TYPE, HOUR);
		start();
		send(CONTROL + "PAUSE");
		int screens = sent("DISPLAY_DATA").size();
		call("5552000", Calls.INCOMING_TYPE, 0);
		idle();
		// While paused, a new call draws no screen.
		assertEquals(screens, sent("DISPLAY_DATA").size());
		send(CONTROL + "RESUME");
		key(2);
		// RESUME draws once and key 2 draws once more, and the records are still those loaded
		// before the pause.
		assertEquals(screens + 2, sent("DISPLAY_DATA").size());
		assertEquals(List.of("5551000"), numbers());
	}
}
