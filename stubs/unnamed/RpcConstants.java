// Stand-in for Play services' RPC constants.
package unnamed;

public final class RpcConstants {
    public static final int SERVICE_CODE = 1;

    private RpcConstants() {
    }
}
