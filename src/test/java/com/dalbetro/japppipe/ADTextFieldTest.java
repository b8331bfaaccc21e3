/*
 * Places an ADTextField with deputy 7 on the root view and checks which edits reach native code
 * through the NativeEngine log. Focus decides what gets logged: typing while focused reports an
 * edit, while setText and typing after dismissFocus report nothing. The Done action or the Enter
 * key sends the full text.
 */
package com.dalbetro.japppipe;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;

import android.app.Instrumentation;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class ADTextFieldTest {

	private ADTextField field;
	private EditText edit;

	@Before
	public void setUp() {
		// as on a phone: clearFocus then leaves no view focused
		new Instrumentation().setInTouchMode(true);
		ADRootView root = Robolectric.buildActivity(MyMainActivity.class).setup().get().getADRootView();
		field = new ADTextField(0, 100, 200, 20);
		root.addSubview(field);
		field.setTextFieldDeputy(7);
		edit = (EditText) field._view;
		// Clears whatever setup logged, so each test sees only its own calls.
		NativeEngine.clear();
	}

	@Test
	public void editsWhileFocusedAndDoneReachNative() {
		field.setText("abc");
		field.requestFocus();
		assertTrue(edit.hasFocus());
		edit.append("d");
		edit.onEditorAction(EditorInfo.IME_ACTION_DONE);
		// The one typed character logs DidEditText, and Done then sends the whole text, "abcd".
		assertEquals(asList("nativeTextFieldDidEditText(7)", "nativeTextFieldDidEnterText(7, abcd)"), NativeEngine.calls());
		assertEquals("abcd", field.getText());
		// The field was built at y 100 with height 20. Reading back 95 and 30 shows it grew by 10
		// and moved up by half of that, keeping its centre at 110.
		assertEquals(asList(95, 30), asList(field.getY(), field.getHeight()));
	}

	@Test
	public void unfocusedOrProgrammaticEditsStayQuietAndEnterSends() {
		field.requestFocus();
		// setText while focused logs nothing, and setText(null) leaves empty text.
		field.setText("set");
		field.setText(null);
		assertEquals("", field.getText());
		field.dismissFocus();
		assertFalse(edit.hasFocus());
		edit.append("x");
		// Typing after focus is dismissed stays out of the log.
		assertTrue(NativeEngine.calls().isEmpty());
		field.setAutoCorrection(true);
		field.setAutoCompletion(true);
		int flags = InputType.TYPE_TEXT_FLAG_AUTO_CORRECT | InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE;
		assertEquals(flags, edit.getInputType() & flags);
		field.setAutoCorrection(false);
		// Turning autocorrection off clears only its own flag and leaves autocompletion set.
		assertEquals(InputType.TYPE_TEXT_FLAG_AUTO_COMPLETE, edit.getInputType() & flags);
		edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
		// Enter sends the current text even though the field is not focused.
		assertEquals(asList("nativeTextFieldDidEnterText(7, x)"), NativeEngine.calls());
	}
}
