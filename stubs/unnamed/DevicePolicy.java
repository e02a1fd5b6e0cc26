// Stand-in for the licensing library: the policy that would keep the server's answers on the
// device. Nothing is kept here, since the stand-in server never allows.
package unnamed;

import android.content.Context;

final class DevicePolicy {
    DevicePolicy(Context context, Obfuscator obfuscator) {
    }
}
