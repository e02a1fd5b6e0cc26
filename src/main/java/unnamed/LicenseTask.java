/*
 * Runs the license check on an AsyncTask background thread for one CallLogControl. It reads the
 * Android ID and the telephony device ID, then builds a LicenseChecker with a DevicePolicy seeded
 * with CallLogControl.salt, the package name and a string that ends with those two identifiers. It
 * reports the result through a LicenseListener that updates the control's licensed field.
 */
package unnamed;

import android.content.Context;
import android.os.AsyncTask;
import android.provider.Settings;
import android.telephony.TelephonyManager;

final class LicenseTask extends AsyncTask {
    final CallLogControl owner;

    private LicenseTask(CallLogControl control) {
        owner = control;
    }

    /**
     * The byte argument is ignored; this package-visible constructor just calls the private one.
     */
    LicenseTask(CallLogControl callLogControl, byte b) {
        this(callLogControl);
    }

    @Override
    protected final Object doInBackground(Object... values) {
        String androidId = Settings.Secure.getString(owner.mContext.getContentResolver(),
                Settings.Secure.ANDROID_ID);
        String deviceId = ((TelephonyManager) owner.mContext
                .getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        new LicenseChecker(owner.mContext, new DevicePolicy(owner.mContext, new Obfuscator(
                CallLogControl.salt,
                "eir.log",
                "CHRIST IS RISEN" + androidId + deviceId)),
                "YOUR_BASE64_LICENSE_PUBLIC_KEY").checkAccess(
                new LicenseListener(owner, (byte) 0));
        return null;
    }
}
