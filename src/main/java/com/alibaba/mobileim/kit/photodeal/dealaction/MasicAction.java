/*
 * Traces a path the same way as marking: start sets the first (x, y) Float point and each next
 * adds a line to the next point. execute then strokes that path with the DrawMode.DST_OUT transfer
 * mode and this action's width; stop does nothing.
 */
package com.alibaba.mobileim.kit.photodeal.dealaction;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

import com.alibaba.mobileim.kit.photodeal.util.DrawMode;

/**
 * 磨砂效果Action
 */
public class MasicAction implements Action{

	Paint paint;
	Path path;
	float strokeWidth;
	
	public MasicAction(Path path,Paint paint,float strokeWidth) {
		this.paint = paint;
		this.path = path;
		this.strokeWidth = strokeWidth;
	}
	@Override
	public void execute(Canvas canvas) {
		// Style, transfer mode and width are all set on the Paint before every draw, so earlier
		// settings on the same Paint cannot change this stroke.
		paint.setStyle(Paint.Style.STROKE);
		paint.setXfermode(DrawMode.DST_OUT);
		paint.setStrokeWidth(strokeWidth);
		canvas.drawPath(path, paint);
	}

	@Override
	public void next(Object... objects) {
		path.lineTo((Float)objects[0], (Float)objects[1]);
	}

	@Override
	public void start(Object... objects) {
		path.moveTo((Float)objects[0], (Float)objects[1]);
		
	}

	@Override
	public void stop(Object... objects) {
		
		
	}

	
	
}
