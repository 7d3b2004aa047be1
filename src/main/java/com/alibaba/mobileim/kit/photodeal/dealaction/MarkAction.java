/*
 * Records a freehand line and draws it in one color. start moves the path to an (x, y) point, each
 * next adds a straight segment to the next point, and execute draws the whole path with this
 * action's color; stop does nothing.
 */
package com.alibaba.mobileim.kit.photodeal.dealaction;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * 标记Action
 */
public class MarkAction implements Action{

	Paint paint;
	Path path;
	int color;
	
	public MarkAction(Path path,Paint paint,int color) {
		this.paint = paint;
		this.path = path;
		this.color = color;
	}
	
	@Override
	public void execute(Canvas canvas) {
		// The color is set on each draw, so this stroke keeps its own color whatever the Paint
		// held before.
		paint.setColor(color);
		
		canvas.drawPath(path, paint);
		
	}

	@Override
	public void next(Object... objects) {
		// objects[0] and objects[1] must be boxed Float x and y; any other type throws
		// ClassCastException.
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
