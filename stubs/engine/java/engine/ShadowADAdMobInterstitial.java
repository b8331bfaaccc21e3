// Stands in for the native engine (apppipe and the game libraries): interstitial callbacks are logged.
package engine;

import com.dalbetro.japppipe.ADAdMobInterstitial;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ADAdMobInterstitial.class)
public class ShadowADAdMobInterstitial {

	@Implementation
	protected void nativeAdMobInterstitialDidLoad(long adDeputy) {
		NativeEngine.call("nativeAdMobInterstitialDidLoad", adDeputy);
	}

	@Implementation
	protected void nativeAdMobInterstitialDidFailToLoad(long adDeputy) {
		NativeEngine.call("nativeAdMobInterstitialDidFailToLoad", adDeputy);
	}

	@Implementation
	protected void nativeAdMobInterstitialDidDismiss(long adDeputy) {
		NativeEngine.call("nativeAdMobInterstitialDidDismiss", adDeputy);
	}
}
