// Stands in for the native engine (apppipe and the game libraries): the GL surface callbacks are logged and nothing is drawn.
package engine;

import com.dalbetro.japppipe.ADEGLSurfaceView;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ADEGLSurfaceView.class)
public class ShadowADEGLSurfaceView extends ShadowADView {

	@Implementation
	protected void nativeSurfaceCreated() {
		NativeEngine.call("nativeSurfaceCreated");
	}

	@Implementation
	protected void nativeSurfaceChanged(int width, int height) {
		NativeEngine.call("nativeSurfaceChanged", width, height);
	}

	@Implementation
	protected void nativeDrawFrame() {
		NativeEngine.call("nativeDrawFrame");
	}
}
