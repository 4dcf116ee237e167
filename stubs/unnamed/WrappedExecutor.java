// Stand-in for Firebase's executor wrapper.
package unnamed;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;

public class WrappedExecutor implements Executor {
    private final ExecutorService service;

    public WrappedExecutor(ExecutorService service) {
        this.service = service;
    }

    @Override
    public void execute(Runnable command) {
        service.execute(command);
    }
}
