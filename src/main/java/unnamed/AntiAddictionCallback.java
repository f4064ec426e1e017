package unnamed;

/**
 * Links the anti-addiction login screen offers.
 */
public interface AntiAddictionCallback {
    /**
     * Runs when the user taps the matching link in the login dialog's text.
     */
    void onPrivacyPolicyClick();

    void onUserAgreementClick();
}
