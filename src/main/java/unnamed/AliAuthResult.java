/*
 * An immutable holder for the auth code that an Alipay authorization returns.
 */
package unnamed;

/**
 * Result of an Alipay authorization.
 */
public class AliAuthResult {
    private final String authCode;

    public AliAuthResult(String authCode) {
        this.authCode = authCode;
    }

    public String getAuthCode() {
        return authCode;
    }
}
