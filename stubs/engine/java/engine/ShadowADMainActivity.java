// Stands in for the native engine (apppipe and the game libraries): the activity's native calls are logged.
package engine;

import com.dalbetro.japppipe.ADMainActivity;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/**
 * Robolectric runs these bodies in place of ADMainActivity's native methods, so no engine code
 * runs: each passes its own name to NativeEngine.call, and every key handler returns a fixed false
 * whatever the key.
 */
@Implements(value = ADMainActivity.class)
public class ShadowADMainActivity extends ShadowActivity {

	@Implementation
	protected void nativeOnCreate() {
		NativeEngine.call("nativeOnCreate");
	}

	@Implementation
	protected void nativeOnPause() {
		NativeEngine.call("nativeOnPause");
	}

	@Implementation
	protected void nativeOnStop() {
		NativeEngine.call("nativeOnStop");
	}

	@Implementation
	protected void nativeOnDestroy() {
		NativeEngine.call("nativeOnDestroy");
	}

	@Implementation
	protected void nativeOnResume() {
		NativeEngine.call("nativeOnResume");
	}

	@Implementation
	protected void nativeOnGameCircleReady() {
		NativeEngine.call("nativeOnGameCircleReady");
	}

	@Implementation
	protected boolean nativeMenuKeyPressed() {
		NativeEngine.call("nativeMenuKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeMenuKeyReleased() {
		NativeEngine.call("nativeMenuKeyReleased");
		return false;
	}

	@Implementation
	protected boolean nativeBackKeyPressed() {
		NativeEngine.call("nativeBackKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeBackKeyReleased() {
		NativeEngine.call("nativeBackKeyReleased");
		return false;
	}

	@Implementation
	protected boolean nativeDPadBackKeyPressed() {
		NativeEngine.call("nativeDPadBackKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeDPadDownKeyPressed() {
		NativeEngine.call("nativeDPadDownKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeDPadFireKeyPressed() {
		NativeEngine.call("nativeDPadFireKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeDPadLeftKeyPressed() {
		NativeEngine.call("nativeDPadLeftKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeDPadMenuKeyPressed() {
		NativeEngine.call("nativeDPadMenuKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeDPadPauseKeyPressed() {
		NativeEngine.call("nativeDPadPauseKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeDPadRightKeyPressed() {
		NativeEngine.call("nativeDPadRightKeyPressed");
		return false;
	}

	@Implementation
	protected boolean nativeDPadUpKeyPressed() {
		NativeEngine.call("nativeDPadUpKeyPressed");
		return false;
	}
}
