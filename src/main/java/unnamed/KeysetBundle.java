package unnamed;

/**
 * An encrypted keyset; serialized like KeysetData.
 */
public interface KeysetBundle extends KeysetData {
}
