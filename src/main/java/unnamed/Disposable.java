package unnamed;

/**
 * A resource that is let go of by dispose().
 */
public interface Disposable {
    void dispose();
}
