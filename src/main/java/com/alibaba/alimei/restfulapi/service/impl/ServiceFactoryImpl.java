/*
 * Creates and caches one service instance per class, account and mode. The cache key is the class
 * name, prefixed by the trimmed account and ":" when an account is given. Asynchronous and
 * synchronous instances live in separate maps, so the same key can hold two instances. Instances
 * are built by reflection on possibly non-public constructors with this factory's AuthProvider.
 */
package com.alibaba.alimei.restfulapi.service.impl;

import android.text.TextUtils;

import com.alibaba.alimei.restfulapi.auth.AuthProvider;
import com.alibaba.alimei.restfulapi.service.ServiceFactory;
import com.alibaba.alimei.restfulapi.support.ARFLogger;

import java.lang.reflect.Constructor;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ServiceFactoryImpl implements ServiceFactory {
	
	AuthProvider authProvider;
	
	private Map<String, Object> asynchronousInstances = new ConcurrentHashMap<String, Object>();
	
	private Map<String, Object> nonAsynchronousInstances = new ConcurrentHashMap<String, Object>();
	
	public ServiceFactoryImpl(AuthProvider authProvider) {
		this.authProvider = authProvider;
	}
	
	@Override
	public <T extends BaseService> T getService(Class<T> clazz, boolean asynchronous, String accountName) {
		String key;
		if (accountName == null) {
			key = clazz.getName();
		} else {
			key = accountName.trim() + ":" + clazz.getName();
		}
		Object instance = null;
		Map<String, Object> instances = asynchronous ? asynchronousInstances : nonAsynchronousInstances;
		instance = instances.get(key);
		if (instance == null) {
			try {
				Constructor<T> constructor = null;
				Object[] initargs = null;
				// Only a null or empty account uses the two-argument constructor; a
				// whitespace-only account is passed, trimmed, to the three-argument one.
				if (TextUtils.isEmpty(accountName)) {
					constructor = clazz.getDeclaredConstructor(AuthProvider.class, boolean.class);
					initargs = new Object[] { authProvider, asynchronous };
				} else {
					constructor = clazz.getDeclaredConstructor(AuthProvider.class, boolean.class, String.class);
					initargs = new Object[] { authProvider, asynchronous, accountName.trim() };
				}
				
				constructor.setAccessible(true);
				instance = constructor.newInstance(initargs);
				instances.put(key, instance);
			} catch (Exception e) {
	            if(ARFLogger.isLogE()){
	                ARFLogger.e("Faile to create service instance.", e);
	            }
	            return null;
			}
		}
		// The key includes the class name, so a cached instance is always of the requested class
		// and the cast succeeds.
		return clazz.cast(instance);
	}
	
}
