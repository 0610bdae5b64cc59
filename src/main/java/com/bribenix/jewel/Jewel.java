/*
 * Runs the game in one activity. onCreate builds an Engine and hands it to a Renderer that draws
 * on a GLSurfaceView, which becomes the content view. It then requests an interstitial ad and lays
 * a banner ad over the surface. Lifecycle, key and touch callbacks all pass to the engine, and the
 * banner's close callback marks the banner stream closed.
 */
package com.bribenix.jewel;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.bribenix.jewel.engine.Engine;
import com.bribenix.jewel.engine.Renderer;
import com.kyview.AdViewStream;
import com.kyview.AdViewTargeting;
import com.kyview.interfaces.AdViewInterface;
import com.kyview.screen.interstitial.AdInstlManager;

public class Jewel extends Activity implements AdViewInterface { 
	private Engine engine;
	private GLSurfaceView view;
    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        // The engine has to exist before the Renderer, which takes it, and before any callback
        // below passes anything to it.
        engine = new Engine(this);
        
        view = new GLSurfaceView(this);
        Renderer renderer = new Renderer(engine);
        
        view.setRenderer(renderer);
        // The GL surface replaces the inflated layout, and both ads are later layered on top of
        // it.
        setContentView(view);
        
        this.addInstlView();
        this.addKyView();
    }
    
    protected void onDestroy() {
    	engine.onDestroy();
    	
    	super.onDestroy();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	// super.onKeyDown is never called, so keys such as Back do only what the engine decides.
    	return engine.onKeyDown(keyCode, event);
    }
    
    protected void onPause() {
    	engine.onPause();
    	// GLSurfaceView needs onPause and onResume passed on so that its render thread stops and
    	// restarts with the activity.
    	view.onPause();
    	
    	super.onPause();
    }
    
    protected void onResume() {
    	engine.onResume();
    	view.onResume();

    	super.onResume();
    }
    
    protected void onStop() {
    	engine.onStop();
    	
    	super.onStop();
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
    	return engine.onTouchEvent(event);
	}
	
	
    private AdViewStream adStream;
    
	/**
	 * 添加横幅广告
	 */
	public void addKyView() {
		
		String AdView_PID = "YOUR_ADVIEW_SDK_KEY";
		adStream = new AdViewStream(Jewel.this, AdView_PID);
		adStream.setAdViewInterface(this);
		AdViewTargeting.setBannerSwitcherMode(AdViewTargeting.BannerSwitcher.CANCLOSED);
		FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		fl.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
		// addContentView adds the banner above the GL surface, pinned to the top centre at its
		// natural size.
		addContentView(adStream, fl);
	}
	/**
	 * 添加插屏广告
	 */
	public void addInstlView() {
		String AdView_PID = "YOUR_ADVIEW_SDK_KEY";
		AdViewTargeting.setInstlSwitcherMode(AdViewTargeting.InstlSwitcher.CANCLOSED);
		AdViewTargeting.setAdWidthHeight(300, 250);
		AdInstlManager adInstlManager = new AdInstlManager(this, AdView_PID);
		adInstlManager.requestAndshow();
	}

	/**
	 * 接口回调实现AdViewInterface
	 */
	@Override
	public void onClickAd() {
		 Log.i("AdBannerActivity","onClickAd");
	}

	/**
	 * 关闭广告
	 */
	@Override
	public void onClosedAd() {
		// Marks the banner stream closed once the user dismisses it, which the CANCLOSED switcher
		// mode permits.
		adStream.setClosed(true);
	}

	/**
	 * 展示广告
	 */
	@Override
	public void onDisplayAd() {
		 Log.i("AdBannerActivity","onDisplayAd");

	}
}
