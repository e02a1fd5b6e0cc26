// Stand-in for the licensing library: the answer of a licence check.
package unnamed;

interface LicenseCallback {
    void onAllow();

    void onDisallow();

    void onError(LicenseResult result);
}
