/*
 * Creates one AbstractEncrypt object per implementation class and caches it, so later lookups of
 * the same class return the same object.
 */
package com.alibaba.alimei.framework.utils.encrypt;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.util.HashMap;

public class EncryptFactory {

	private static HashMap<Class <? extends AbstractEncrypt>, AbstractEncrypt> encryptInstances = new HashMap<Class <? extends AbstractEncrypt>, AbstractEncrypt>(); // 接口实现类Map

	/**
	 * Synchronized so concurrent first calls for a class build only one instance. The no-argument
	 * constructor comes from getDeclaredConstructor and is made accessible, so a private
	 * constructor also works. A reflection failure prints its stack trace and returns null without
	 * caching anything, so the next call for that class tries again.
	 */
	@SuppressWarnings("unchecked")
	public static synchronized AbstractEncrypt getEncrypt(Class <? extends AbstractEncrypt> clazz) {
		if(clazz == null) {
			throw new IllegalArgumentException("加密数据参数为空, 请检查");
		}

		AbstractEncrypt encrypt = null;
		encrypt = encryptInstances.get(clazz);

		if (encrypt == null) {
			try {
				Constructor<? extends AbstractEncrypt> constructor = clazz.getDeclaredConstructor();
				if (constructor != null) {
					constructor.setAccessible(true);
					encrypt = constructor.newInstance();
					if (encrypt != null) {
						encryptInstances.put(clazz, encrypt);
					}
				} else {
					throw new IllegalStateException("该类类型没有缺省的构造函数");
				}
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return encrypt;
	}
}
