/*
 * Exercises ADString, a mutable string type, through appending, case-insensitive comparison,
 * searching, replacing, substrings and file round trips. MyMainActivity is set up before each
 * test. Reading uses the constructor that takes an ADString name and true. The tests show that
 * this reads an asset called string.txt holding "asset text\n" even after writeToFile has stored a
 * file of the same name.
 */
package com.dalbetro.japppipe;

import static org.junit.Assert.*;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ADStringTest {

	@Before
	public void setUp() {
		Robolectric.buildActivity(MyMainActivity.class).setup();
	}

	@Test
	public void buildsEditsAndStoresStrings() {
		ADString s = new ADString("Hello");
		s.appendString(", ");
		s.appendString(new ADString("world "));
		s.appendInt(42);
		s.appendHex(255);
		s.appendFloat(1.5f, 2);
		// appendHex(255) adds lowercase "ff", and appendFloat(1.5f, 2) writes two decimals,
		// "1.50".
		assertEquals("Hello, world 42ff1.50", s.toString());
		// The true flag makes the comparison ignore case, while the plain String overload compares
		// case too.
		assertTrue(s.isEqualToString(new ADString("hello, WORLD 42ff1.50"), true));
		assertFalse(s.isEqualToString("hello, WORLD 42ff1.50"));
		assertEquals(7, s.indexOfString("world"));
		// The count of replacements is returned. The text becomes "Hello, you 42ff1.50", so
		// subString(7, 3) takes 3 characters from index 7.
		assertEquals(1, s.replaceStrings(new ADString("world"), new ADString("you")));
		assertEquals("you", s.subString(7, 3).toString());
		assertEquals(2.5, new ADString("2.5").doubleValue(), 0);
		assertEquals("asset text\n", new ADString(new ADString("string.txt"), true).toString());
		s.writeToFile(new ADString("string_out.txt"));
		assertEquals(s.toString(), new ADString(new ADString("string_out.txt"), true).toString());
	}

	@Test
	public void searchReplaceAndSubStringEdges() {
		ADString s = new ADString("a,b,c");
		// The commas in "a,b,c" sit at indices 1 and 3. These assertions fix which one each set of
		// extra arguments yields, and -1 when none matches.
		assertEquals(1, s.indexOfCharacter(',', 2, -1));
		assertEquals(-1, s.indexOfCharacter(',', 2, 1));
		assertEquals(1, s.indexOfCharacterBackSearch(',', 0, 3));
		assertEquals(1, s.indexOfString(new ADString(","), 2, -1));
		assertEquals(3, s.indexOfString(new ADString(","), 2));
		assertEquals(3, s.indexOfStringBackSearch(new ADString(",")));
		// A length of -1 runs to the end, so index 2 onward gives "b,c".
		assertEquals("b,c", s.subString(2, -1).toString());
		assertEquals("b", new ADString(s, 2, 1).toString());
		assertFalse(s.startsWith("a,b,c,d"));
		// An empty search string replaces nothing and returns 0.
		assertEquals(0, s.replaceStrings(new ADString(""), new ADString("x")));
		assertEquals(2, s.replaceStringWithCharacter(new ADString(","), ';'));
		assertEquals("a;b;c", s.toString());
		ADString a = new ADString("aaa");
		// Inserted text is not searched again. Each of the 3 original "a" becomes "aa", giving
		// six, rather than looping.
		assertEquals(3, a.replaceStrings(new ADString("a"), new ADString("aa")));
		assertEquals("aaaaaa", a.toString());
		a.appendSubString(new ADString("xyz"), 1, 2);
		// -1 is written as its 32-bit two's-complement hex, "ffffffff".
		a.appendHex(-1);
		assertEquals("aaaaaayzffffffff", a.toString());
	}

	@Test
	public void filesPreferTheAssetAndReadWhole() {
		new ADString("private").writeToFile(new ADString("string.txt"));
		// The private file written just above does not replace the asset's content when reading.
		assertEquals("asset text\n", new ADString(new ADString("string.txt"), true).toString());
		// loaded() is false when neither an asset nor a file has the name.
		assertFalse(new ADString(new ADString("string_none.txt"), true).loaded());
		ADString longText = new ADString(2000);
		// 130 appends of 10 digits make 1300 characters, so the round trip below checks that the
		// whole file is read back.
		for (int i = 0; i < 130; i++) {
			longText.appendInt(1234567890);
		}
		longText.writeToFile(new ADString("string_long.txt"));
		assertEquals(longText.toString(), new ADString(new ADString("string_long.txt"), true).toString());
	}
}
