/*
 * Rejects empty input, digests the string's UTF-8 bytes with SHA-1, and writes each byte as two
 * hex digits.
 */
package unnamed;

import com.blankj.utilcode.util.StringUtils;

import java.security.MessageDigest;

/**
 * SHA-1哈希工具类
 */
public final class Sha1Util {

    /**
     * 计算字符串的SHA-1哈希值
     * @param content 输入的字符串内容
     * @return 40位小写十六进制字符串；输入为空或出错时返回 null
     */
    public static String sha1Hex(String content) {
        try {
            if (StringUtils.isEmpty(content)) {
                return null;
            }
            MessageDigest digest = MessageDigest.getInstance("SHA-1");
            digest.update(content.getBytes("UTF-8"));
            byte[] hashBytes = digest.digest();
            StringBuilder hexBuilder = new StringBuilder();
            for (int i = 0; i < hashBytes.length; i++) {
                // Formatter prints a negative byte as unsigned, so -1 becomes "ff"; the 20 digest
                // bytes give 40 characters.
                hexBuilder.append(String.format("%02x", hashBytes[i]));
            }
            return hexBuilder.toString();
        } catch (Exception e) {
            return null;
        }
    }
}
