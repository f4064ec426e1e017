package unnamed;

/**
 * Encodes a request or reply text (RsaEncryptor: RSA with the server's public key).
 */
public interface Encryptor {
    /**
     * The output is text, so any binary result must come back encoded as a string.
     */
    String encrypt(String text);
}
