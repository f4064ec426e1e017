package unnamed;

/**
 * An app's listener on the privacy policy page, set in the SDK config.
 */
public interface PrivacyPolicyListener {
}
