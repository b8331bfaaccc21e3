package com.dalbetro.japppipe;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The OpenGL ES surface that native code draws on, wrapped in an ADView. Its renderer hands the
 * surface events to native code.
 */
public class ADEGLSurfaceView extends ADView
{
	/**
	 * OpenGL ES 2 when useEGL20, else OpenGL ES 1.
	 */
	public ADEGLSurfaceView(ADMainActivity activity, boolean useEGL20)
	{
		super(new GLSurfaceView(activity));
		GLSurfaceView glView = (GLSurfaceView) _view;
		glView.setEGLContextClientVersion(useEGL20 ? 2 : 1);
		glView.setRenderer(new ADRenderer());
	}

	public void onPause()
	{
		((GLSurfaceView) _view).onPause();
	}

	public void onResume()
	{
		((GLSurfaceView) _view).onResume();
	}

	private class ADRenderer implements GLSurfaceView.Renderer
	{
		@Override
		public void onSurfaceCreated(GL10 gl, EGLConfig config)
		{
			nativeSurfaceCreated();
		}

		@Override
		public void onSurfaceChanged(GL10 gl, int width, int height)
		{
			nativeSurfaceChanged(width, height);
		}

		@Override
		public void onDrawFrame(GL10 gl)
		{
			nativeDrawFrame();
		}
	}

	public native void nativeSurfaceCreated();
	public native void nativeSurfaceChanged(int width, int height);
	public native void nativeDrawFrame();
}
