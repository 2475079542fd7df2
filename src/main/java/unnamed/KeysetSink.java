/*
 * Takes either a plain keyset or an encrypted bundle; either write may throw IOException.
 */
package unnamed;

import java.io.IOException;

/**
 * Somewhere a keyset is written to.
 */
public interface KeysetSink {
    void writeKeyset(KeysetData keyset) throws IOException;

    void writeBundle(KeysetBundle bundle) throws IOException;
}
