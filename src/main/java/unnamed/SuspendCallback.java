package unnamed;

/**
 * The callback handed along with each emitted value.
 */
public interface SuspendCallback {
}
