/*
 * Stand-in for the Cocos2d-x engine's Java side (org.cocos2dx.lib), which is not in this
 * repository. Only what the game's code calls: there is no renderer and no GL thread here.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {

	private static Context __context = null;

	public static Context getContext() {
		return __context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		__context = this;
		setContentView(onCreateView());
	}

	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * Without a renderer there is no GL thread, so the task runs at once on the caller's thread.
	 */
	public void runOnGLThread(Runnable runnable) {
		runnable.run();
	}
}
