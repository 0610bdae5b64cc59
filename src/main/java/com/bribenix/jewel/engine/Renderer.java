/*
 * Connects GLSurfaceView to the Engine. It sets fixed 2D drawing state with alpha blending once
 * and starts the splash phase. On each frame it finishes gameplay loading once the bitmaps are
 * ready, then draws the current scene.
 */
package com.bribenix.jewel.engine;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class Renderer implements GLSurfaceView.Renderer{

	private Engine engine;
	public Renderer(Engine engine){
		this.engine = engine;
	}
	
	public void setEngine(Engine engine){
		this.engine = engine;
	}
	
	public Engine getEngine(){
		return this.engine;
	}
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
		gl.glDisable (GL10.GL_DITHER); 
		gl.glDisable(GL10.GL_LIGHTING);
		gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT, GL10.GL_FASTEST);
		gl.glHint(GL10.GL_LINE_SMOOTH_HINT, GL10.GL_NICEST);
		gl.glDisable (GL10.GL_DEPTH_TEST); 
		
		gl.glActiveTexture(GL10.GL_TEXTURE0);
		gl.glEnable (GL10.GL_BLEND); 
		
		gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glClearColor(0, 0, 0, 1);
		
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		
		gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
		this.engine.onLoadSplashScene(gl);
	}

	@Override
	public void onDrawFrame(GL10 gl) {
		// Runs on the GL thread after the worker has decoded the bitmaps; isLoading limits it to
		// the first such frame.
		if(!engine.isLoading && engine.isLoaded){
			engine.isLoading = true;
			engine.loadGamePlayTextures(gl);
		}
		
		gl.glClearColor(0f,0f,0f,0f);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		// glOrthof multiplies the current matrix, so it is reset here; without the reset the
		// projection would compound every frame.
		gl.glLoadIdentity();
		
		// Maps real pixels with the origin at the top-left and y growing downward.
		gl.glOrthof(0, Engine.SCREEN_WIDTH_REAL, Engine.SCREEN_HEIGHT_REAL, 0, -1, 1);
		engine.onDraw(gl);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		gl.glViewport(0, 0, width, height);
	}

}
