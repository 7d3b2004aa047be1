/*
 * Base for compress event handlers; it holds the event types the dispatcher checks before calling
 * exec.
 */
package com.alibaba.selrovel.photokit.compress;

import java.util.Vector;

public abstract class CompressEventListener {

	private Vector <CompressEventType>mCustomType = new Vector<CompressEventType>();
	
	public CompressEventListener(CompressEventType type){
		addListenType(type);
	}
	
	public void addListenType(CompressEventType type){
		mCustomType.add(type);
	}
	
	public Vector <CompressEventType>getListenerType(){
		// Returns the live vector that the dispatcher iterates, not a copy.
		return mCustomType;
	}
	
	public abstract void exec(CompressEvent event);
}
