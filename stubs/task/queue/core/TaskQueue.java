// Stand-in for the unserved task.queue library: runs queued tasks one after another on a
// background thread. A task runs only while the status of its id is on.
package task.queue.core;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class TaskQueue {
    private static final ScheduledExecutorService EXECUTOR = Executors.newSingleThreadScheduledExecutor();
    private static final Map<String, Boolean> STATUS = new ConcurrentHashMap<>();

    public abstract static class Task implements Runnable {
        final String id;
        final long delay;

        /** delay in milliseconds; all tasks share one thread, so every serial runs in order. */
        public Task(String id, long delay, String serial) {
            this.id = id;
            this.delay = delay;
        }

        public abstract void execute();

        @Override
        public void run() {
            if (STATUS.getOrDefault(id, true)) {
                execute();
            }
        }
    }

    public static void setTaskStatus(String id, boolean on) {
        STATUS.put(id, on);
    }

    public static void addTask(Task task) {
        EXECUTOR.schedule(task, task.delay, TimeUnit.MILLISECONDS);
    }
}
