/*
 * Tests ADStringRenderer.renderString by rendering short strings into small bitmaps and measuring
 * where the opaque pixels land. Before each test, MyMainActivity is set up. Every render goes
 * through render(), which passes red text with a blue shadow whose two offsets both equal its
 * shadow argument. It also passes 20 and 125 unchanged. ink() reduces each bitmap to its bounding
 * box and a count of separate bands of inked rows, and the assertions compare those numbers within
 * small tolerances.
 */
package com.dalbetro.japppipe;

import static org.junit.Assert.*;

import android.graphics.Bitmap;
import android.graphics.Color;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * NATIVE graphics mode makes Robolectric rasterise text into real bitmap pixels, which the pixel
 * counting below needs.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class ADStringRendererTest {

	private static final String WORDS = "one two three four five six";

	@Before
	public void setUp() {
		Robolectric.buildActivity(MyMainActivity.class).setup();
	}

	@Test
	public void rendersColouredCentredLine() {
		Bitmap b = render("Hi", 80, 40, "Helvetica", 1, 2, 1);
		assertEquals(80 * 40, b.getWidth() * b.getHeight());
		int[] ink = ink(b);
		// The leftmost and rightmost inked columns add up to about 80 when the ink sits around x
		// 40. For example, columns 30 and 50 give 80.
		assertEquals(80, ink[0] + ink[1], 5);
		// The mean of the top and bottom inked rows lies near 20, the middle of the 40-pixel
		// height.
		assertEquals(20, (ink[2] + ink[3]) / 2, 4);
		boolean red = false, blue = false;
		for (int x = 0; x < 80; x++) {
			for (int y = 0; y < 40; y++) {
				red |= b.getPixel(x, y) == Color.RED;
				// An exactly red pixel can only be text fill, while a pixel with blue and no red
				// can only come from the blue shadow.
				blue |= Color.blue(b.getPixel(x, y)) > 0 && Color.red(b.getPixel(x, y)) == 0;
			}
		}
		assertTrue(red && blue);
	}

	@Test
	public void nullTextOrNoSizeGivesNull() {
		// Null text, zero width and negative height each give null rather than an empty bitmap.
		assertNull(render(null, 80, 40, "Helvetica", 1, 0, 1));
		assertNull(render("Hi", 0, 40, "Helvetica", 1, 0, 1));
		assertNull(render("Hi", 80, -1, "Helvetica", 1, 0, 1));
	}

	@Test
	public void alignsAndWrapsLines() {
		// Alignment 0 keeps the ink within 2 columns of the left edge, and alignment 2 below
		// pushes it to column 77 or further right.
		assertTrue(ink(render("Hi", 80, 40, "Helvetica", 0, 0, 1))[0] <= 2);
		assertTrue(ink(render("Hi", 80, 40, "Helvetica", 2, 0, 1))[1] >= 77);
		// A line limit of 0 and a limit of 1 draw identical pixels when the text fits on one line.
		assertTrue(render("Hi", 80, 40, "Helvetica", 0, 0, 0).sameAs(render("Hi", 80, 40, "Helvetica", 0, 0, 1)));
		// With one line allowed, the six words overrun the 80-pixel width and the ink reaches the
		// last column, 79.
		assertEquals(79, ink(render(WORDS, 80, 100, "Helvetica", 0, 0, 1))[1]);
		int[] wrapped = ink(render(WORDS, 80, 100, "Helvetica", 0, 0, 0));
		// With no line limit the text wraps: it stays clear of the right edge and forms more than
		// one band.
		assertTrue(wrapped[1] < 79 && wrapped[4] > 1);
		int[] two = ink(render(WORDS, 80, 100, "Helvetica", 0, 0, 2));
		// A limit of 2 gives exactly two bands, and their middle lies near row 50 of 100.
		assertEquals(2, two[4]);
		assertEquals(50, (two[2] + two[3]) / 2, 6);
		// a first word wider than the bitmap still starts line one
		int[] wide = ink(render("Extraordinarily wide", 70, 100, "Helvetica", 0, 0, 2));
		// The first line is not left empty, so there are still two bands, centred as before.
		assertEquals(2, wide[4]);
		assertEquals(50, (wide[2] + wide[3]) / 2, 6);
	}

	@Test
	public void assetFontDiffersFromHelvetica() {
		Bitmap asset = render("12:34", 80, 40, "stringrenderer.ttf", 0, 0, 1);
		// The asset font draws some ink, and it draws it differently from Helvetica.
		assertTrue(ink(asset)[4] > 0);
		assertFalse(asset.sameAs(render("12:34", 80, 40, "Helvetica", 0, 0, 1)));
	}

	private static Bitmap render(String text, int w, int h, String font, int alignment, int shadow, int lines) {
		return ADStringRenderer.renderString(text, w, h, font, 20, alignment, 255, 0, 0, 255, shadow, shadow,
				0, 0, 255, 255, lines, 125);
	}

	/** minX, maxX, minY, maxY of the drawn pixels, and the number of bands of rows they form. */
	private static int[] ink(Bitmap b) {
		// Minimums start at the bitmap size and maximums at -1, so a blank 80x40 bitmap returns
		// {80, -1, 40, -1, 0}.
		int[] r = {b.getWidth(), -1, b.getHeight(), -1, 0};
		boolean last = false;
		for (int y = 0; y < b.getHeight(); y++) {
			boolean row = false;
			for (int x = 0; x < b.getWidth(); x++) {
				// Only alpha counts as ink, so any colour, including the shadow, is measured.
				if (Color.alpha(b.getPixel(x, y)) > 0) {
					row = true;
					r[0] = Math.min(r[0], x);
					r[1] = Math.max(r[1], x);
					r[2] = Math.min(r[2], y);
					r[3] = Math.max(r[3], y);
				}
			}
			// A band starts at each inked row that follows an empty row or the top. For example,
			// inked rows 10 to 25 and 30 to 45 count as 2.
			r[4] += row && !last ? 1 : 0;
			last = row;
		}
		return r;
	}
}
