// Stands in for the native engine (apppipe and the game libraries): text field callbacks are logged.
package engine;

import com.dalbetro.japppipe.ADTextField;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(value = ADTextField.class)
public class ShadowADTextField extends ShadowADView {

	@Implementation
	protected void nativeTextFieldDidEditText(long textFieldDeputy) {
		NativeEngine.call("nativeTextFieldDidEditText", textFieldDeputy);
	}

	@Implementation
	protected void nativeTextFieldDidEnterText(long textFieldDeputy, String text) {
		NativeEngine.call("nativeTextFieldDidEnterText", textFieldDeputy, text);
	}
}
