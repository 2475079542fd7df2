package unnamed;

import java.util.Locale;

/** Text search. */
public class StringsHelper {
    /**
     * Whether text contains part. mask and marker are default-argument bookkeeping of the caller:
     * bit 2 of mask set means ignoreCase takes its default, false.
     */
    public static boolean contains(CharSequence text, CharSequence part, boolean ignoreCase, int mask, Object marker) {
        if ((mask & 2) == 0 && ignoreCase) {
            return text.toString().toLowerCase(Locale.ROOT).contains(part.toString().toLowerCase(Locale.ROOT));
        }
        return text.toString().contains(part);
    }
}
