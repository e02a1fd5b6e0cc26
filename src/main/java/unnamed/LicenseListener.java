/*
 * Receives the outcome of the license check for one CallLogControl and stores it in that control's
 * licensed field, which drawScreen reads to choose between the warning layout and the log.
 * onDisallow is the only callback that sets it to false; onAllow and every error result set it to
 * true.
 */
package unnamed;

final class LicenseListener implements LicenseCallback {
    final CallLogControl owner;

    private LicenseListener(CallLogControl control) {
        owner = control;
    }

    /**
     * The byte argument is ignored; this package-visible constructor just calls the private one.
     */
    LicenseListener(CallLogControl callLogControl, byte b) {
        this(callLogControl);
    }

    @Override
    public final void onAllow() {
        owner.licensed = true;
    }

    @Override
    public final void onDisallow() {
        owner.licensed = false;
    }

    @Override
    public final void onError(LicenseResult result) {
        // Any error, including a null result, leaves the control usable; the branches below only
        // build a message text for each result kind.
        owner.licensed = true;
        if (result == null) {
            new StringBuilder("error: ").append("null").toString();
        } else if (result == LicenseResult.CHECK_IN_PROGRESS) {
            new StringBuilder("error: ").append("check in progress").toString();
        } else if (result == LicenseResult.INVALID_PACKAGE_NAME) {
            new StringBuilder("error: ").append("invalid package name").toString();
        } else if (result == LicenseResult.INVALID_PUBLIC_KEY) {
            new StringBuilder("error: ").append("invalid public key").toString();
        } else if (result == LicenseResult.MISSING_PERMISSION) {
            new StringBuilder("error: ").append("missing permission").toString();
        } else if (result == LicenseResult.NON_MATCHING_UID) {
            new StringBuilder("error: ").append("not matching uid").toString();
        } else if (result == LicenseResult.NOT_MARKET_MANAGED) {
            new StringBuilder("error: ").append("not market managed").toString();
        } else {
            new StringBuilder("error: ").append("what?!").toString();
        }
    }
}
