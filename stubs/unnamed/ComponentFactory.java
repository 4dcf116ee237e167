// Stand-in for Firebase's component factory interface.
package unnamed;

public interface ComponentFactory {
    Object createExecutorHandler(FidRetryHandler container);
}
