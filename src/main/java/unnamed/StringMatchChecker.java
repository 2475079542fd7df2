/*
 * Checker whose result compares orgMd5 with content; the nested Factory returns a new instance on
 * each call.
 */
package unnamed;

import java.io.File;

public class StringMatchChecker implements Checker {
    public static class Factory implements Checker.Factory {
        @Override
        public Checker create() {
            return new StringMatchChecker();
        }
    }

    @Override
    public int check(String md5, File file, String orgMd5, String content) {
        // A null orgMd5 counts as empty, and only orgMd5 is trimmed. For example, "ABC " against
        // "abc" gives 1, but "abc" against "abc " gives 3.
        if ((orgMd5 == null ? "" : orgMd5).trim().equalsIgnoreCase(content)) {
            return 1;
        }
        return 3;
    }
}
