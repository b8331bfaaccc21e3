// Stands in for the native engine (apppipe and the game libraries): the shared log of native calls.
package engine;

import android.graphics.Bitmap;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class NativeEngine {

	private static final List<String> _calls = Collections.synchronizedList(new ArrayList<String>());

	private NativeEngine() {
	}

	/**
	 * Adds one line: the name and its arguments, e.g. "nativeOnCreate()" or
	 * "nativeConnectionDidFinishLoading(7, 200, 5:hello, 5)". A byte[] is written as its length
	 * and its text, a Bitmap as its size WxH and the hex ARGB colour of its top left pixel.
	 */
	public static void call(String name, Object... args) {
		StringBuilder line = new StringBuilder(name).append('(');
		for (int i = 0; i < args.length; i++) {
			if (i > 0) {
				line.append(", ");
			}
			line.append(describe(args[i]));
		}
		_calls.add(line.append(')').toString());
	}

	private static String describe(Object arg) {
		if (arg instanceof byte[]) {
			byte[] bytes = (byte[]) arg;
			return bytes.length + ":" + new String(bytes, StandardCharsets.UTF_8);
		}
		if (arg instanceof Bitmap) {
			Bitmap bitmap = (Bitmap) arg;
			return bitmap.getWidth() + "x" + bitmap.getHeight() + " " + Integer.toHexString(bitmap.getPixel(0, 0));
		}
		return String.valueOf(arg);
	}

	public static List<String> calls() {
		synchronized (_calls) {
			return new ArrayList<String>(_calls);
		}
	}

	public static void clear() {
		_calls.clear();
	}
}
