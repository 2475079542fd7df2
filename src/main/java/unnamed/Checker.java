/*
 * One-method check interface plus a factory that makes instances; the meaning of the returned code
 * is left to implementations.
 */
package unnamed;

import java.io.File;

/**
 * Checks a file against what was expected of it and returns a status code.
 */
public interface Checker {
    int check(String md5, File file, String orgMd5, String content);

    interface Factory {
        Checker create();
    }
}
