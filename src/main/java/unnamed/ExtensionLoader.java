/*
 * Reads the row for one registered extension, matched by package name, from
 * ExtensionContract.CONTENT_URI. It copies the row's id, API versions and refresh rate into a new
 * ExtensionRecord. It returns null when no row matches, when the cursor is null, or when the query
 * or a column read throws SQLException, SecurityException or IllegalArgumentException.
 */
package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.provider.BaseColumns;

public final class ExtensionLoader {
	public static ExtensionRecord loadExtension(Context context, String packageName) {

		Cursor cursor = null;

		try {
			cursor = context.getContentResolver().query(
					ExtensionContract.CONTENT_URI, null, "packageName = ?",
					new String[] { packageName }, null);

			// Only the first matching row is read, and getColumnIndexOrThrow throws
			// IllegalArgumentException for a missing column, which ends in null.
			if (cursor != null && cursor.moveToFirst()) {
				final long extensionId = cursor.getLong(cursor
						.getColumnIndexOrThrow(BaseColumns._ID));

				final int widgetApiVersion = cursor.getInt(cursor
						.getColumnIndexOrThrow("widgetApiVersion"));
				final int controlApiVersion = cursor.getInt(cursor
						.getColumnIndexOrThrow("controlApiVersion"));
				final int sensorApiVersion = cursor.getInt(cursor
						.getColumnIndexOrThrow("sensorApiVersion"));

				final int notificationApiVersion = cursor.getInt(cursor
						.getColumnIndexOrThrow("notificationApiVersion"));

				final int widgetRefreshRate = cursor.getInt(cursor
						.getColumnIndexOrThrow("widgetRefreshrate"));

				return new ExtensionRecord(context,
						     packageName,
						     extensionId,
						     widgetApiVersion,
						     controlApiVersion,
						     sensorApiVersion,
						     notificationApiVersion,
						     widgetRefreshRate);

			}
		} catch (SQLException ex) {
		} catch (SecurityException e) {
		} catch (IllegalArgumentException iae) {
		} finally {
			// Runs on every path, including the early return, so the cursor is closed before the
			// record reaches the caller.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}

}
