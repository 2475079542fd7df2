/*
 * Encodes bytes as one line of standard Base64 through java.util.Base64's basic encoder.
 */
package unnamed;

import java.util.Base64;

public final class Base64Encoder {
    /**
     * Standard Base64 with padding and no line breaks.
     */
    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }
}
