// Stand-in for the watch host's extension library: a host app as its registration provider holds
// it, with the watches it drives.
package unnamed;

import android.content.Context;
import android.database.Cursor;

import java.util.ArrayList;
import java.util.List;

public final class ExtensionRecord {
    final Context context;
    final String packageName;
    final long id;
    final int widgetApiVersion, controlApiVersion, sensorApiVersion, notificationApiVersion,
            widgetRefreshRate;

    ExtensionRecord(Context context, String packageName, long id, int widgetApiVersion,
            int controlApiVersion, int sensorApiVersion, int notificationApiVersion,
            int widgetRefreshRate) {
        this.context = context;
        this.packageName = packageName;
        this.id = id;
        this.widgetApiVersion = widgetApiVersion;
        this.controlApiVersion = controlApiVersion;
        this.sensorApiVersion = sensorApiVersion;
        this.notificationApiVersion = notificationApiVersion;
        this.widgetRefreshRate = widgetRefreshRate;
    }

    /** The host's watches, each with its display size. */
    List<ExtensionCapability> getCapabilities() {
        List<ExtensionCapability> watches = new ArrayList<ExtensionCapability>();
        Cursor cursor = context.getContentResolver().query(ExtensionContract.DEVICE_URI,
                new String[] {"width", "height"}, "hostAppId = ?", new String[] {"" + id}, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                watches.add(new ExtensionCapability(cursor.getInt(0), cursor.getInt(1)));
            }
            cursor.close();
        }
        return watches;
    }
}
