// Stand-in for the licensing library: what the policy would keep its answers with. It keeps
// nothing here, since the stand-in server never allows.
package unnamed;

final class Obfuscator {
    Obfuscator(byte[] salt, String packageName, String deviceId) {
    }
}
