/*
 * An event that fires as soon as it is built, synchronously handing itself and its source object
 * to the shared dispatcher; the one-argument constructor defaults to START.
 */
package com.alibaba.selrovel.photokit.compress;

import java.util.Observable;

public class CompressEvent extends Observable {

	private CompressedObject source;
	
	private CompressEventType eventType;
	
	public CompressEvent(CompressedObject source){
		this(source, CompressEventType.START);
	}
	
	public CompressEvent(CompressedObject source, CompressEventType type){
		this.source = source;
		this.eventType = type;
		dispatchEvent();
	}
	
	private void dispatchEvent() {
        // Each event is a fresh Observable, so the singleton dispatcher is attached anew every
        // time before notifying.
        super.addObserver(CompressEventDispatcher.getEventDispatcher());
        super.setChanged();
        super.notifyObservers(source);
        
    }
	
	public CompressEventType getEventType(){
		return eventType;
	}
	
	public CompressedObject getSource() {
		return source;
	}
	
}
