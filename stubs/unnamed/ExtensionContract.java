// Stand-in for the watch host's extension library: the addresses of the host's registration
// provider, served here by StandInProvider.
package unnamed;

import android.net.Uri;

public final class ExtensionContract {
    public static final Uri AUTHORITY_URI =
            Uri.parse("content://com.sonyericsson.extras.liveware.aef.registration");
    /** The host apps, a row each. */
    public static final Uri CONTENT_URI = Uri.withAppendedPath(AUTHORITY_URI, "host_application");
    /** The host apps' watches: hostAppId, width, height. */
    public static final Uri DEVICE_URI = Uri.withAppendedPath(AUTHORITY_URI, "device");
    /** The registered extensions. */
    public static final Uri EXTENSION_URI = Uri.withAppendedPath(AUTHORITY_URI, "extension");
}
