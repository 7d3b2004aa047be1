/*
 * Keeps a fixed angle and passes a crop rectangle back to a listener. execute, start and next do
 * nothing, and stop hands its first argument, cast to RectF, to the listener. getmAngle only
 * returns the angle given to the constructor.
 */
package com.alibaba.mobileim.kit.photodeal.dealaction;

import android.graphics.Canvas;
import android.graphics.RectF;

/**
 * 裁剪Action
 */
public class RotateAction implements Action{

	private float mAngle;
	private RotateActionBackListener listener;
	
	 public RotateAction(float angle,RotateActionBackListener listener) {
		 this.mAngle=angle;
		 this.listener=listener;
	}
	
	public float getmAngle(){
		return this.mAngle;
	}
	
	@Override
	public void execute(Canvas canvas) {
		
	}

	@Override
	public void next(Object... objects) {
		
		
	}

	@Override
	public void start(Object... objects) {
	
		
	}

	@Override
	public void stop(Object... objects) {
		
		// With no listener, stop ignores its arguments. Otherwise objects[0] must be a RectF.
		if(listener!=null){
			listener.onCropActionBack((RectF)objects[0]);
		}
		
	}
	
	public interface RotateActionBackListener{
		public void onCropActionBack(RectF RectF);
	}

	
	
}
