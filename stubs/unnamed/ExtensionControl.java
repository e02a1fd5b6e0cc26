// Stand-in for the watch host's extension library (not served by any registry): the base of a
// control, which hands what the control shows and asks for to the host app as broadcasts.
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

public abstract class ExtensionControl {
    protected final Context mContext;
    protected final String mHostAppPackageName;

    protected ExtensionControl(Context context, String hostAppPackageName) {
        mContext = context;
        mHostAppPackageName = hostAppPackageName;
    }

    public void onKey(int action) {
    }

    public void onTouch(TouchEvent event) {
    }

    public void onResume() {
    }

    public void onPause() {
    }

    public void onShow() {
    }

    /** Sends the bitmap to the host as PNG bytes in the extra "data". */
    protected void showBitmap(Bitmap bitmap) {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, png);
        Intent intent = new Intent("com.sonyericsson.extras.aef.control.DISPLAY_DATA");
        intent.putExtra("data", png.toByteArray());
        sendToHostApp(intent);
    }

    /** Asks the host to vibrate the watch for the given milliseconds. */
    protected void vibrate(int ms) {
        Intent intent = new Intent("com.sonyericsson.extras.aef.control.VIBRATE");
        intent.putExtra("duration", ms);
        sendToHostApp(intent);
    }

    protected void sendToHostApp(Intent intent) {
        intent.putExtra("aea_package_name", mContext.getPackageName());
        intent.setPackage(mHostAppPackageName);
        mContext.sendBroadcast(intent, "com.sonyericsson.extras.liveware.aef.HOSTAPP_PERMISSION");
    }
}
