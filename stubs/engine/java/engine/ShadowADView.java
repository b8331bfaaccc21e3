// Stands in for the native engine (apppipe and the game libraries): touches are logged and never claimed.
package engine;

import com.dalbetro.japppipe.ADView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each touch callback passes its name and arguments to NativeEngine.call and always returns false.
 */
@Implements(value = ADView.class)
public class ShadowADView {

	@Implementation
	protected boolean nativePointPressed(long deputy, float x, float y, int nList) {
		NativeEngine.call("nativePointPressed", deputy, x, y, nList);
		return false;
	}

	@Implementation
	protected boolean nativePointReleased(long deputy, float x, float y, int nList) {
		NativeEngine.call("nativePointReleased", deputy, x, y, nList);
		return false;
	}

	@Implementation
	protected boolean nativePointDragged(long deputy, float x, float y, int nList) {
		NativeEngine.call("nativePointDragged", deputy, x, y, nList);
		return false;
	}

	@Implementation
	protected boolean nativePointSelectionCancelled(long deputy, float x, float y, int nList) {
		NativeEngine.call("nativePointSelectionCancelled", deputy, x, y, nList);
		return false;
	}
}
