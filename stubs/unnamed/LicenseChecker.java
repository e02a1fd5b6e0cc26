// Stand-in for the licensing library and its licence server, which can't be had here: the server
// always refuses.
package unnamed;

import android.content.Context;

final class LicenseChecker {
    LicenseChecker(Context context, DevicePolicy policy, String publicKey) {
    }

    void checkAccess(LicenseCallback callback) {
        // Answers at once on the caller's thread, unlike the library, which answers
        // asynchronously.
        callback.onDisallow();
    }
}
