/*
 * Two flags say where the task may run, and execute() does the work itself.
 */
package unnamed;

/**
 * A unit of work for TaskScheduler.
 */
public interface Task {
    /**
     * True when the task may run on the background pool.
     */
    boolean isBlockCompleted();

    /**
     * True when the task runs at once on the submitting thread.
     */
    boolean shouldRunDirectly();

    void execute();
}
