/*
 * Adds nothing to Cocos2dxGLSurfaceView; its constructor only passes the context to the engine's
 * surface.
 */
package com.zalvotia.kapai;

import android.content.Context;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The surface that kapai hands the engine to draw the Lua game on.
 */
public class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
}
