package unnamed;

/**
 * Base of the game account APIs: the request JSON goes RSA-encrypted with the server's public key
 * (RsaEncryptor); the reply comes back plain.
 */
public abstract class BaseGameApi<T> extends JsonRequest<T> {
    @Override
    public Encryptor getEncoder() {
        return new RsaEncryptor();
    }

    @Override
    public Encryptor getDecoder() {
        // No decoder, so the reply is read without decryption.
        return null;
    }
}
