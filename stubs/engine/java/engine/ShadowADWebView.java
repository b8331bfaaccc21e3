// Stands in for the native engine (apppipe and the game libraries): web view callbacks are logged and every link is approved.
package engine;

import com.dalbetro.japppipe.ADWebView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ADWebView.class)
public class ShadowADWebView extends ShadowADView {

	@Implementation
	protected void nativeWebViewDidStartLoad(long webViewDeputy) {
		NativeEngine.call("nativeWebViewDidStartLoad", webViewDeputy);
	}

	@Implementation
	protected void nativeWebViewDidFinishLoad(long webViewDeputy) {
		NativeEngine.call("nativeWebViewDidFinishLoad", webViewDeputy);
	}

	@Implementation
	protected void nativeWebViewDidFailLoad(long webViewDeputy) {
		NativeEngine.call("nativeWebViewDidFailLoad", webViewDeputy);
	}

	@Implementation
	protected boolean nativeWebViewShouldStartLoadWithURL(long webViewDeputy, String newURL) {
		NativeEngine.call("nativeWebViewShouldStartLoadWithURL", webViewDeputy, newURL);
		return true;
	}
}
