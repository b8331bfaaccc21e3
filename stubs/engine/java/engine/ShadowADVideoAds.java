// Stands in for the native engine (apppipe and the game libraries): video ad callbacks are logged.
package engine;

import com.dalbetro.japppipe.ADVideoAds;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ADVideoAds.class)
public class ShadowADVideoAds {

	@Implementation
	protected void nativeVideoAdDidFinish(long deputy, boolean success) {
		NativeEngine.call("nativeVideoAdDidFinish", deputy, success);
	}
}
