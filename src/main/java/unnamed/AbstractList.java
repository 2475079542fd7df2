package unnamed;

/**
 * Base of the app's read-only lists; subclasses give get and size.
 */
public abstract class AbstractList<E> extends java.util.AbstractList<E> {
}
