// Stand-in for the WeChat-pay demo's MD5 helper that the app bundled (package net.sourceforge.simcpux; not a published artifact).
package net.sourceforge.simcpux;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class MD5Util {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private MD5Util() {
    }

    /**
     * Lowercase hex MD5 of text's bytes in charsetName (UTF-8 when charsetName is null or empty).
     * For example MD5Encode("abc", "UTF-8") is "900150983cd24fb0d6963f7d28e17f72".
     */
    public static String MD5Encode(String text, String charsetName) {
        try {
            String charset = charsetName == null || charsetName.isEmpty() ? "UTF-8" : charsetName;
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(charset));
            char[] out = new char[digest.length * 2];
            for (int i = 0; i < digest.length; i++) {
                out[2 * i] = HEX[(digest[i] >> 4) & 0xf];
                out[2 * i + 1] = HEX[digest[i] & 0xf];
            }
            return new String(out);
        } catch (UnsupportedEncodingException | NoSuchAlgorithmException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
