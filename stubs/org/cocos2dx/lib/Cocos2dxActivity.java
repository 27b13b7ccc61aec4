package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

/**
 * Stand-in for the Cocos2d-x engine's activity (its Java side can't be had here): it only shows
 * the view that onCreateGLSurfaceView gives, so the game's activity starts as the engine would.
 */
public class Cocos2dxActivity extends Activity {
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(onCreateGLSurfaceView());
	}

	public Cocos2dxGLSurfaceView onCreateGLSurfaceView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	/**
	 * Cocos2d-x declares getContext static; here it is an instance method.
	 */
	public Context getContext() {
		return this;
	}
}
