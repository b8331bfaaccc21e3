// Stands in for the native engine (apppipe and the game libraries): ad view callbacks are logged.
package engine;

import com.dalbetro.japppipe.ADAdView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ADAdView.class)
public class ShadowADAdView extends ShadowADView {

	@Implementation
	protected void nativeAdViewDidSetUp(long adDeputy, int adType) {
		NativeEngine.call("nativeAdViewDidSetUp", adDeputy, adType);
	}

	@Implementation
	protected void nativeAdViewDidReceiveAd(long adDeputy, int adType) {
		NativeEngine.call("nativeAdViewDidReceiveAd", adDeputy, adType);
	}

	@Implementation
	protected void nativeAdViewDidFailToReceiveAd(long adDeputy, int adType) {
		NativeEngine.call("nativeAdViewDidFailToReceiveAd", adDeputy, adType);
	}
}
