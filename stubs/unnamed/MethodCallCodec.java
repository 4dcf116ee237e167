// Stand-in for Flutter's method codec interface.
package unnamed;

import java.nio.ByteBuffer;

public interface MethodCallCodec {
    ByteBuffer encodeMethodCall(MethodCall methodCall);

    MethodCall decodeMethodCall(ByteBuffer methodCall);

    ByteBuffer encodeSuccess(Object result);

    ByteBuffer encodeErrorEnvelope(String errorCode, String errorMessage, Object errorDetails);

    ByteBuffer encodeError(String errorMessage, String stackTrace);

    Object decodeEnvelope(ByteBuffer envelope);
}
