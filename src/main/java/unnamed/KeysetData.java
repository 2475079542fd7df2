/*
 * Exposes a keyset's bytes through toByteArray(), which is all a writer needs from it.
 */
package unnamed;

/**
 * A keyset in its serialized form.
 */
public interface KeysetData {
    byte[] toByteArray();
}
