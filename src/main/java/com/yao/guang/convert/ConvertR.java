package com.yao.guang.convert;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA encryption with a public key given as Base64 X.509 (PKCS#1 v1.5 padding). A text longer
 * than one RSA block is encrypted block by block; the result is Base64 of the joined blocks, or
 * null when the key or the text cannot be used.
 */
public class ConvertR {
    public static String encryptByPublic(String text, String publicKey) {
        try {
            RSAPublicKey key = (RSAPublicKey) KeyFactory.getInstance("RSA")
                    .generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.NO_WRAP)));
            Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
            cipher.init(Cipher.ENCRYPT_MODE, key);
            byte[] data = text.getBytes(StandardCharsets.UTF_8);
            // PKCS#1 v1.5 padding takes 11 bytes per block: a 2048-bit key gives 256 - 11 = 245
            // data bytes.
            int block = key.getModulus().bitLength() / 8 - 11;
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // An empty text produces no blocks at all.
            for (int offset = 0; offset < data.length; offset += block) {
                // Each block encrypts to a full modulus-sized output: 600 bytes with a 2048-bit
                // key is 245 + 245 + 110, giving three 256-byte blocks, 768 bytes.
                out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
            }
            return Base64.encodeToString(out.toByteArray(), Base64.NO_WRAP);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
