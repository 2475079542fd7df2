/*
 * Creates fixed-size pools of daemon threads. Each pool has its own counter, so the first thread
 * is name-1, and two pools with the same name both number from 1.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class ThreadPoolFactory {
    /**
     * A fixed pool of {@code size} daemon threads named name-1, name-2, ...
     */
    public static ExecutorService newThreadPool(int size, String name) {
        AtomicInteger count = new AtomicInteger();
        return Executors.newFixedThreadPool(size, runnable -> {
            Thread thread = new Thread(runnable, name + "-" + count.incrementAndGet());
            thread.setDaemon(true);
            return thread;
        });
    }
}
