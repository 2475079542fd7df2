package unnamed;

/**
 * Something a thread waits on (see WaiterThreadBase).
 */
public abstract class Waiter {
}
