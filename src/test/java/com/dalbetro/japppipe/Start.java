package com.dalbetro.japppipe;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import engine.NativeEngine;

/**
 * Starts one game activity under Robolectric, the host:
 * mvn -q test -Dtest=Start -Dactivity=com.dalbetro.fourinarow.FRMainActivity
 * Prints what reached native code while it started, its view tree, then what reached native code
 * while it paused, stopped and was destroyed. Not part of the test run; it asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
public class Start {

	@Test
	public void start() throws Exception {
		String name = System.getProperty("activity", "com.dalbetro.japppipe.MyMainActivity");
		Class<? extends Activity> type = Class.forName(name).asSubclass(Activity.class);
		NativeEngine.clear();
		ActivityController<? extends Activity> controller = Robolectric.buildActivity(type).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== " + name + " started; native calls:");
		print(NativeEngine.calls());
		System.out.println("== view tree:");
		printTree(controller.get().getWindow().getDecorView(), "");
		NativeEngine.clear();
		controller.pause().stop().destroy();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("== paused, stopped and destroyed; native calls:");
		print(NativeEngine.calls());
	}

	private static void print(Iterable<String> calls) {
		for (String call : calls) {
			System.out.println("  " + call);
		}
	}

	private static void printTree(View view, String indent) {
		System.out.println(indent + view.getClass().getName() + " " + view.getWidth() + "x" + view.getHeight()
				+ (view.getVisibility() == View.VISIBLE ? "" : " hidden"));
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				printTree(group.getChildAt(i), indent + "  ");
			}
		}
	}
}
