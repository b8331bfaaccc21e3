// Stands in for the native engine (apppipe and the game libraries): connection callbacks are logged.
package engine;

import com.dalbetro.japppipe.ADURLConnection;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each native callback here only passes its name and arguments to NativeEngine.call.
 */
@Implements(value = ADURLConnection.class)
public class ShadowADURLConnection {

	@Implementation
	protected void nativeConnectionDidFail(long deputy, int errorType) {
		NativeEngine.call("nativeConnectionDidFail", deputy, errorType);
	}

	@Implementation
	protected void nativeConnectionDidStartLoading(long deputy) {
		NativeEngine.call("nativeConnectionDidStartLoading", deputy);
	}

	@Implementation
	protected void nativeConnectionDidFinishLoading(long deputy, int responseCode, byte[] body, int bodyLength) {
		NativeEngine.call("nativeConnectionDidFinishLoading", deputy, responseCode, body, bodyLength);
	}
}
