/*
 * Tests registration and the licence warning: the extension is registered only for a host whose
 * control API version and watch size fit, and a refused licence draws the warning screen.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.database.Cursor;

import org.junit.Test;

import eir.log.LogPreferenceActivity;

public class StartTest extends HostCase {

	void forgetHosts() {
		resolver.delete(ExtensionContract.CONTENT_URI, null, null);
		resolver.delete(ExtensionContract.DEVICE_URI, null, null);
	}

	int registered() {
		Cursor cursor = resolver.query(ExtensionContract.EXTENSION_URI, null, null, null, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	@Test
	public void registersWhereTheControlFitsTheWatch() {
		// A 128x128 watch but control API version 0: nothing is registered.
		host(HOST, 0, 128, 128);
		send(REGISTER);
		assertEquals(0, registered());
		forgetHosts();
		// Version 1 but a 220x176 watch: still nothing is registered.
		host(HOST, 1, 220, 176);
		send(REGISTER);
		assertEquals(0, registered());

		forgetHosts();
		// Only version 1 with a 128x128 watch registers, and exactly one row is expected.
		host(HOST, 1, 128, 128);
		send(REGISTER);
		Cursor cursor = resolver.query(ExtensionContract.EXTENSION_URI,
				new String[] {"name", "configurationActivity", "packageName"}, null, null, null);
		cursor.moveToFirst();
		assertEquals(1, cursor.getCount());
		assertEquals("Call log", cursor.getString(0));
		assertEquals(LogPreferenceActivity.class.getName(), cursor.getString(1));
		assertEquals("eir.log", cursor.getString(2));
		cursor.close();
	}

	@Test
	public void refusedLicenceShowsTheWarning() {
		send(CONTROL + "START");
		send(CONTROL + "RESUME");
		assertFalse(control().licensed);
		// Pixel (1, 1) of the last screen must be opaque dark red, 0xffaa0000.
		assertEquals(0xffaa0000, screen().getPixel(1, 1));
	}
}
