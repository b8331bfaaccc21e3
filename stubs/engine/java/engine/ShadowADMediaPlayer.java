// Stands in for the native engine (apppipe and the game libraries): media player callbacks are logged.
package engine;

import com.dalbetro.japppipe.ADMediaPlayer;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ADMediaPlayer.class)
public class ShadowADMediaPlayer {

	@Implementation
	protected void nativeMediaPlayerDidFinishPlaying(long deputy, boolean didFinish) {
		NativeEngine.call("nativeMediaPlayerDidFinishPlaying", deputy, didFinish);
	}
}
