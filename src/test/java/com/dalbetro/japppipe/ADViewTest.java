/*
 * Checks ADView geometry, visibility, ordering and nesting on the activity's ADRootView, and how
 * touches become native point calls for each deputy. A view exposes _view, _baseView, which sits
 * in its parent, and _viewGroup, which its subviews join. As the second test shows, the first
 * addSubview on a view wraps _view in a group at the same child index. event() builds a
 * MotionEvent with one pointer per x,y pair.
 */
package com.dalbetro.japppipe;

import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import engine.NativeEngine;

@RunWith(RobolectricTestRunner.class)
public class ADViewTest {

	private ADRootView root;

	@Before
	public void setUp() {
		root = Robolectric.buildActivity(MyMainActivity.class).setup().get().getADRootView();
		NativeEngine.clear();
	}

	@Test
	public void nativeBuildsAndArrangesViews() {
		ADView v = new ADView(10, 20, 100, 50);
		ADView w = new ADView(0, 0, 5, 5);
		root.addSubview(v);
		root.addSubview(w);
		// A subview's _baseView becomes a child of the parent's _viewGroup.
		assertSame(root._viewGroup, v._baseView.getParent());
		v.setCenter(100, 100);
		// setCenter(100, 100) on a 100x50 view moves its origin to 100 - 50 = 50 and 100 - 25 =
		// 75.
		assertEquals(asList(50, 75, 100, 50), asList(v.getX(), v.getY(), v.getWidth(), v.getHeight()));
		v.setSize(40, 20);
		// setSize keeps the origin, so the centre moves to 50 + 40 / 2 = 70.
		assertEquals(70, v.getXCenter());
		v.setAlpha(0.5f);
		assertEquals(0.5f, v.getAlpha(), 0);
		v.hide();
		assertTrue(v.isHidden());
		v.show();
		assertTrue(v.isVisible());
		v.setBackgroundColour(255, 128, 0);
		// Opaque alpha is added, so 255, 128, 0 becomes 0xFFFF8000.
		assertEquals(0xFFFF8000, ((ColorDrawable) v._view.getBackground()).getColor());
		v.bringToFront();
		// bringToFront makes _baseView the last child, which Android draws on top.
		assertSame(v._baseView, root._viewGroup.getChildAt(root._viewGroup.getChildCount() - 1));
		v.setContentMode(ADView.OOView_ContentMode.CONTENT_SIZE);
		assertEquals(ADView.OOView_ContentMode.CONTENT_SIZE, v.getContentMode());
		v.removeFromSuperview();
		assertNull(v._baseView.getParent());
		// After removal the view reports that it must be added to the root view again.
		assertTrue(v.toBeaddedToRootView());
	}

	@Test
	public void firstSubviewWrapsTheViewInPlaceAndKeepsItsState() {
		ADView p = new ADView(0, 0, 50, 50);
		root.addSubview(p);
		// The index is taken before p gets a subview, to show that the wrapper takes the same
		// place.
		int index = root._viewGroup.indexOfChild(p._view);
		p.hide();
		ADView c = new ADView(1, 1, 10, 10);
		p.addSubview(c);
		assertEquals(index, root._viewGroup.indexOfChild(p._baseView));
		assertTrue(p.isHidden());
		// The hidden state carries over to the wrapper: p still reports hidden, while its own
		// _view stays VISIBLE inside the group.
		assertEquals(View.VISIBLE, p._view.getVisibility());
		assertSame(p._viewGroup, p._view.getParent());
		assertSame(p._viewGroup, c._baseView.getParent());
		ADView q = new ADView(0, 0, 20, 20);
		root.addSubview(q);
		q.addSubview(c);
		// Adding c to q takes it out of p, whose group keeps only its own _view.
		assertEquals(1, p._viewGroup.getChildCount());
		assertSame(q._viewGroup, c._baseView.getParent());
		p.removeSubview(c);
		// Removing c from p, which is no longer its parent, leaves it under q.
		assertSame(q, c._superView);
		p.setDeputy(3);
		p._baseView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 2));
		// Touches on the wrapped view still reach p's deputy.
		assertEquals(asList("nativePointPressed(3, 1.0, 2.0, 1)"), NativeEngine.calls());
	}

	@Test
	public void touchesReachNativePerPointer() {
		ADView v = new ADView(0, 0, 100, 100);
		root.addSubview(v);
		v.setDeputy(5);
		// Puts pointer index 1 into the action bits, so the POINTER_DOWN below refers to the
		// second pointer.
		int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
		View view = v._baseView;
		view.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 2));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_DOWN | second, 1, 2, 3, 4));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_MOVE, 1, 2, 3, 4));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_POINTER_UP, 1, 2, 3, 4));
		view.dispatchTouchEvent(event(MotionEvent.ACTION_CANCEL, 3, 4));
		// The last number is the pointer count. DOWN reports its one pointer with 1. POINTER_DOWN
		// reports only pointer 1, MOVE reports every pointer, and POINTER_UP with no index bits
		// reports pointer 0, each with 2. CANCEL with one pointer reports 1.
		assertEquals(asList("nativePointPressed(5, 1.0, 2.0, 1)", "nativePointPressed(5, 3.0, 4.0, 2)",
				"nativePointDragged(5, 1.0, 2.0, 2)", "nativePointDragged(5, 3.0, 4.0, 2)",
				"nativePointReleased(5, 1.0, 2.0, 2)", "nativePointSelectionCancelled(5, 3.0, 4.0, 1)"),
				NativeEngine.calls());
	}

	@Test
	public void disabledViewSwallowsTouchesAndNoDeputyLetsThemPass() {
		ADView v = new ADView(0, 0, 100, 100);
		root.addSubview(v);
		v.setDeputy(5);
		v.disableUserInteraction();
		// A disabled view consumes the touch without logging it.
		assertTrue(v._baseView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 2)));
		v.enableUserInteraction();
		v.setDeputy(0);
		// Deputy 0 leaves the touch unconsumed, so it passes on.
		assertFalse(v._baseView.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 1, 2)));
		assertTrue(NativeEngine.calls().isEmpty());
	}

	@Test
	public void rootShowsItsColourAndTakesTouchesItsSubviewsLeave() {
		root.setBackgroundColour(0, 0, 128);
		// 0, 0, 128 becomes opaque 0xFF000080.
		assertEquals(0xFF000080, ((ColorDrawable) root._view.getBackground()).getColor());
		// The root's own _view sits inside its own _viewGroup.
		assertSame(root._viewGroup, root._view.getParent());
		ADView v = new ADView(0, 0, 100, 100);
		root.addSubview(v);
		v.setDeputy(5);
		root.setDeputy(9);
		// Runs the pending main-looper tasks before touches are dispatched.
		shadowOf(Looper.getMainLooper()).idle();
		// (300, 400) lies outside the 100x100 subview, so only the root's deputy 9 gets it.
		root._viewGroup.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 300, 400));
		// native claims nothing, so the touch on the subview goes on to the root
		root._viewGroup.dispatchTouchEvent(event(MotionEvent.ACTION_DOWN, 50, 50));
		assertEquals(asList("nativePointPressed(9, 300.0, 400.0, 1)", "nativePointPressed(5, 50.0, 50.0, 1)",
				"nativePointPressed(9, 50.0, 50.0, 1)"), NativeEngine.calls());
	}

	private static MotionEvent event(int action, float... xy) {
		// Coordinates come in x,y pairs, with pointer ids 0, 1 and so on and all event times 0.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		return MotionEvent.obtain(0, 0, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}
}
