/*
 * Encrypts text with RSA under a public key embedded in the method, by delegating to
 * ConvertR.encryptByPublic.
 */
package unnamed;

import com.yao.guang.convert.ConvertR;

/**
 * <pre>
 * 加密 RSA加密
 * </pre>
 */

public class RsaEncryptor implements Encryptor {

    /**
     * Under RSA, only the holder of the matching private key can recover text encrypted here.
     */
    @Override
    public String encrypt(String text) {
        // 使用 RSA 算法处理
        return ConvertR.encryptByPublic(text, "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAkCMZC8bvqvkhNkDVWiQwyuPerZ16GnuiZ3KE0doWGZhG16qA6BueGpYqNzzekzJjAcAhAjuUmcBKxHiFTB6Y3jJHTCzmibQHd/e9lNrWgfM5GaGzN3KaQHZirsCy9zmj0Aw0QTKNJ9Q9Zq63XsJoFFQ0icb8Nqf4oFIIgAjBck79gKW/WDYIMzTyYDPutmLARf4pSHOCUXunOVRieLn9LR4lAUFNJAaPFHzPLETXeLF2S2HyQTHKutvYvRX7BTjdOum2GI2fWROm/npMVZl/xxjk7aR/nYYEVF+cRM2PAnyBvcgHFRrTG6s+ho0s0ebcSCBPTo7RqlBrzS0xVbTksQIDAQAB");
    }
}
