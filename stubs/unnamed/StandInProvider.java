// Stand-in for the phone's call log, messages and contacts' phone lookup providers and for the
// watch host's registration provider: one in-memory SQLite database an authority, a table a first
// path segment (or the authority, as for content://sms). A second segment, as in a phone lookup,
// selects the rows whose number is that segment. Registered by the tests and the example.
package unnamed;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

public final class StandInProvider extends ContentProvider {
    private static final String[] SCHEMA = {
        "CREATE TABLE calls (_id INTEGER PRIMARY KEY, name TEXT, numberlabel TEXT,"
                + " numbertype INTEGER, date INTEGER, duration INTEGER, number TEXT, type INTEGER)",
        "CREATE TABLE sms (_id INTEGER PRIMARY KEY, body TEXT, date INTEGER, type INTEGER,"
                + " read INTEGER, status INTEGER, address TEXT, person TEXT, thread_id INTEGER,"
                + " subject TEXT, reply_path_present INTEGER)",
        "CREATE TABLE phone_lookup (_id INTEGER PRIMARY KEY, lookup TEXT, display_name TEXT,"
                + " type INTEGER, label TEXT, number TEXT, starred INTEGER)",
        "CREATE TABLE host_application (_id INTEGER PRIMARY KEY, packageName TEXT,"
                + " widgetApiVersion INTEGER, controlApiVersion INTEGER, sensorApiVersion INTEGER,"
                + " notificationApiVersion INTEGER, widgetRefreshrate INTEGER)",
        "CREATE TABLE device (_id INTEGER PRIMARY KEY, hostAppId INTEGER, width INTEGER,"
                + " height INTEGER)",
        "CREATE TABLE extension (_id INTEGER PRIMARY KEY, configurationActivity TEXT,"
                + " configurationText TEXT, name TEXT, extension_key TEXT, iconLargeUri TEXT,"
                + " extensionIconUri TEXT, notificationApiVersion INTEGER, packageName TEXT)"};

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        for (String sql : SCHEMA) db.execSQL(sql);
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().isEmpty() ? uri.getAuthority() : uri.getPathSegments().get(0);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        // A lookup URI keeps only rows whose stored number equals its last segment exactly, unlike
        // the phone's PhoneLookup, which matches numbers loosely regardless of formatting.
        if (uri.getPathSegments().size() > 1) {
            selection = DatabaseUtils.concatenateWhere(selection, "number = ?");
            selectionArgs = DatabaseUtils.appendSelectionArgs(selectionArgs,
                    new String[] {uri.getLastPathSegment()});
        }
        Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        long id = db.insertOrThrow(table(uri), null, values);
        getContext().getContentResolver().notifyChange(uri, null);
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete(table(uri), selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = db.update(table(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // This gives null for every URI, whereas the phone's providers report a MIME type for
        // their tables.
        return null;
    }
}
