// Stand-in for the licensing library: the errors a licence check can answer.
package unnamed;

enum LicenseResult {
    CHECK_IN_PROGRESS, INVALID_PACKAGE_NAME, INVALID_PUBLIC_KEY, MISSING_PERMISSION,
    NON_MATCHING_UID, NOT_MARKET_MANAGED
}
