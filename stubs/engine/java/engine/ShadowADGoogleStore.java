// Stands in for the native engine (apppipe and the game libraries): purchase callbacks are logged.
package engine;

import com.dalbetro.japppipe.ADGoogleStore;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ADGoogleStore.class)
public class ShadowADGoogleStore {

	@Implementation
	protected void nativePurchaseDidFinish(long deputy, boolean paid, String purchaseData) {
		NativeEngine.call("nativePurchaseDidFinish", deputy, paid, purchaseData);
	}
}
