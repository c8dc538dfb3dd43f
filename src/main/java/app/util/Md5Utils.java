/*
 * Computes the MD5 digest of a string and returns it as lowercase hex.
 */
package app.util;

import java.security.MessageDigest;

public class Md5Utils {
    private static final char hex[] = {
            '0', '1', '2', '3', '4', '5', '6', '7',
            '8', '9', 'a', 'b', 'c', 'd', 'e', 'f'
    };

    public static String md5(String str) {
        try {
            // Obtain a message digest object.
            MessageDigest md = MessageDigest.getInstance("MD5");

            // Calculate the MD5 value
            byte[] buffer = md.digest(str.getBytes());
            // MD5 gives 16 bytes, so the result is 32 characters.
            StringBuilder sb = new StringBuilder(buffer.length * 2);

            // Get a proper MD5 string
            for (byte b : buffer) {
                // Shift then mask strips the sign extension of negative bytes; example: byte -1
                // (0xff) writes "ff".
                sb.append(hex[(b >> 4) & 0x0f]);
                sb.append(hex[b & 0x0f]);
            }
            return sb.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On any exception the empty string is returned.
        return "";
    }
}
