/*
 * Runs each task in one of three ways: directly on the caller's thread, on a five-thread pool, or
 * on the main thread, depending on the task's flags. Tasks sent to the main Looper go either alone
 * (message 1) or in batches taken from a waiting queue (message 2). At most one batch is pending
 * at a time, because activeBatch stays non-empty until the main thread has run it. The handler
 * then dispatches the next batch. The lock guards the queue and the batch across threads.
 * BatchMessageCallback reaches the scheduler through getInstance, so it works with the singleton's
 * lock and queue.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class TaskScheduler {
    public static final Executor executor = ThreadPoolFactory.newThreadPool(5, "BlockCompleted");
    /**
     * When positive, queued tasks are sent in batches of batchSize, and this value is also the
     * delay in milliseconds before each batch is handled. Zero or less turns queueing off.
     */
    public static int maxQueueSize = 10;
    public static int batchSize = 5;
    public final Object lock = new Object();
    public final ArrayList<Task> activeBatch = new ArrayList<>();
    public final Handler handler = new Handler(Looper.getMainLooper(), new BatchMessageCallback());
    public final LinkedBlockingQueue<Task> waitingQueue = new LinkedBlockingQueue<>();

    public abstract static class InstanceHolder {
        public static final TaskScheduler INSTANCE = new TaskScheduler();

        public static TaskScheduler getInstance() {
            return INSTANCE;
        }
    }

    public TaskScheduler() {
    }

    public static TaskScheduler getInstance() {
        return InstanceHolder.getInstance();
    }

    public static boolean tryRun(Task task) {
        return tryRunAsync(task);
    }

    public static boolean tryRunAsync(Task task) {
        // Only tasks whose isBlockCompleted is true run on the pool. Any other task makes this
        // return false, so the caller falls back to another path.
        if (task.isBlockCompleted()) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    task.execute();
                }
            });
            return true;
        }
        return false;
    }

    public static boolean hasQueueLimit() {
        return maxQueueSize > 0;
    }

    public final void enqueue(Task task) {
        synchronized (this.lock) {
            this.waitingQueue.offer(task);
        }
        dispatchBatch();
    }

    public final void postTask(Task task) {
        // The message code 1 makes the handler execute this single task on the main thread.
        this.handler.sendMessage(this.handler.obtainMessage(1, task));
    }

    // Moves the next batch of waiting tasks to the main thread, unless a batch is still pending
    public final void dispatchBatch() {
        int delayMills = 0;
        synchronized (this.lock) {
            // Returns while a batch is still waiting to run, so batches never overlap. The handler
            // calls dispatchBatch again after each batch finishes.
            if (!this.activeBatch.isEmpty() || this.waitingQueue.isEmpty()) {
                return;
            }
            if (!hasQueueLimit()) {
                // Without a limit, every waiting task goes into one batch with no delay.
                this.waitingQueue.drainTo(this.activeBatch);
            } else {
                delayMills = maxQueueSize;
                // For example, with 12 tasks waiting and batchSize 5, five are taken now. The
                // other seven wait for later batches, each sent with a 10 ms delay after the
                // previous batch has run.
                int count = Math.min(this.waitingQueue.size(), batchSize);
                for (int i = 0; i < count; i++) {
                    this.activeBatch.add(this.waitingQueue.remove());
                }
            }
        }
        // The shared list itself is sent. runBatch clears it under the lock after running it, and
        // only then can the next dispatch proceed.
        this.handler.sendMessageDelayed(this.handler.obtainMessage(2, this.activeBatch), delayMills);
    }

    public void submit(Task task) {
        submitInternal(task, false);
    }

    public void submitInternal(Task task, boolean unlimited) {
        // Tasks are tried in order: direct execution on the caller's thread, then the pool, then
        // the main thread.
        if (task.shouldRunDirectly()) {
            task.execute();
        } else if (tryRunAsync(task)) {
        } else {
            // When the limit is off but tasks are still queued from earlier, those tasks are
            // posted first, one message each, so they reach the main thread ahead of the new task.
            if (!hasQueueLimit() && !this.waitingQueue.isEmpty()) {
                synchronized (this.lock) {
                    // The queue is checked again under the lock, because another thread may have
                    // drained it between the first check and taking the lock.
                    if (!this.waitingQueue.isEmpty()) {
                        Iterator<Task> it = this.waitingQueue.iterator();
                        while (it.hasNext()) {
                            postTask(it.next());
                        }
                    }
                    this.waitingQueue.clear();
                }
            }
            // unlimited forces a single post even while batching is on. submit always passes
            // false.
            if (!hasQueueLimit() || unlimited) {
                postTask(task);
            } else {
                enqueue(task);
            }
        }
    }

    public static class BatchMessageCallback implements Handler.Callback {
        public BatchMessageCallback() {
        }

        public final void runBatch(ArrayList<Task> tasks) {
            Iterator<Task> it = tasks.iterator();
            while (it.hasNext()) {
                Task task = it.next();
                // Each task first gets another chance at the pool. Only tasks that still fail that
                // check run here on the main thread.
                if (!TaskScheduler.tryRun(task)) {
                    task.execute();
                }
            }
            // Under the lock that dispatchBatch checks and fills the batch with.
            synchronized (TaskScheduler.getInstance().lock) {
                tasks.clear();
            }
        }

        @Override
        public boolean handleMessage(Message msg) {
            int what = msg.what;
            if (what != 1) {
                if (what != 2) {
                    // Messages with any other code are consumed and ignored.
                    return true;
                }
                runBatch((ArrayList) msg.obj);
                // Runs after the batch list has been cleared, so dispatchBatch can now schedule
                // the next waiting batch, if there is one.
                TaskScheduler.getInstance().dispatchBatch();
                return true;
            }
            ((Task) msg.obj).execute();
            return true;
        }
    }
}
