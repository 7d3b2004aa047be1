/*
 * Plug-in point that WKManager.registerListener and unregisterListener forward to, once it is set
 * through setWKListenerProxy.
 */
package com.alibaba.wukong;

public interface WKListenerProxy {
	
	public void unregisterListener(WKListener listener);

	public void registerListener(WKListener listener);
}
