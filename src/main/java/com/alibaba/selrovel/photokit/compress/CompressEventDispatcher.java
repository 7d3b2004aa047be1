/*
 * Singleton observer that fans each compress event out to registered listeners whose type list
 * contains the event's type.
 */
package com.alibaba.selrovel.photokit.compress;

import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class CompressEventDispatcher implements Observer{

	private Vector<CompressEventListener> listeners = new Vector<CompressEventListener>();
    
    private static final CompressEventDispatcher instance = new CompressEventDispatcher();
    
    private CompressEventDispatcher() {
    }
    
    public static CompressEventDispatcher getEventDispatcher() {
        return instance;
    }
    
    /**
     * 注册事件监听器
     */
    public void registerListener(CompressEventListener listener) {
        if (listener != null) {
            listeners.add(listener);
        }
    }
    
    /**
     * 取消事件监听器
     */
    public void unRegisterListener(CompressEventListener listener) {
        if (listener != null) {
            listeners.remove(listener);
        }
    }
    
	@Override
	public void update(Observable observable, Object data) {
		CompressedObject source = (CompressedObject)data;
		CompressEvent cpr = (CompressEvent)observable;
		
		 // 多线程，防止Vector在遍历的时候被改变
        Vector<CompressEventListener> tmp = null;
        synchronized (listeners) {
            // Vector locks on itself, so copying under the same lock gives a snapshot that
            // registration calls cannot change mid-loop.
            tmp = new Vector<CompressEventListener>(listeners);
        }
        
        for (CompressEventListener listener : tmp) {
        	Vector<CompressEventType> whiteList = listener.getListenerType();
        	// A type listed twice makes exec run twice for one event.
        	for(CompressEventType type : whiteList){
        		// Matching uses the numeric value of each type.
        		if(type.getValue() == cpr.getEventType().getValue()){
        			listener.exec(cpr);
        		}
        	}
        }
	}

}
