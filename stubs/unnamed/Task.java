// Stand-in for Play services' Task: a result or an exception, delivered to listeners on their executors.
package unnamed;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executor;

public class Task implements AsyncResult {
    private final List<Runnable> listeners = new ArrayList<>();
    private boolean complete;
    private Object result;
    private Exception exception;

    /**
     * Play services' isSuccessful is also false for a cancelled task, but this stub has no
     * cancellation, so only completion and a null exception count.
     */
    public synchronized boolean isSuccessful() {
        return complete && exception == null;
    }

    public synchronized Exception getException() {
        return exception;
    }

    public Task addOnSuccessListener(Executor executor, ValueCallback listener) {
        return addListener(() -> {
            if (exception == null) {
                executor.execute(() -> listener.deliver(result));
            }
        });
    }

    public Task addOnFailureListener(Executor executor, ErrorReporterCallback listener) {
        return addListener(() -> {
            if (exception != null) {
                executor.execute(() -> listener.onFailure(exception));
            }
        });
    }

    /**
     * A listener added after completion still runs.
     */
    private Task addListener(Runnable listener) {
        synchronized (this) {
            if (!complete) {
                listeners.add(listener);
                return this;
            }
        }
        listener.run();
        return this;
    }

    void complete(Object value, Exception failure) {
        List<Runnable> waiting;
        synchronized (this) {
            if (complete) {
                throw new IllegalStateException("Task is already complete");
            }
            complete = true;
            result = value;
            exception = failure;
            waiting = new ArrayList<>(listeners);
            listeners.clear();
        }
        for (Runnable listener : waiting) {
            listener.run();
        }
    }
}
