/*
 * Stand-in for the Cocos2d-x engine's GL view (org.cocos2dx.lib), which is not in this
 * repository. It is a plain GLSurfaceView that takes focus; no renderer is set.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {

	private static Cocos2dxGLSurfaceView __instance = null;

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
		__instance = this;
	}

	public static Cocos2dxGLSurfaceView getInstance() {
		return __instance;
	}
}
