/*
 * Keeps lists of messages in one process-wide in-memory map. addCache returns a millisecond
 * timestamp key, which callers later pass to getCache or removeCache. Entries stay until
 * removeCache is called.
 */
package com.alibaba.android.dingtalkim.models.messageselecthandler;

import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单例缓存工具类，以添加时的时间戳作为缓存的key，只保存在内存中。
 */
public class MessageSelectCache {


	/**
	 * getInstance uses double-checked locking, which relies on this field being volatile so other
	 * threads see a fully constructed instance.
	 */
	private static volatile MessageSelectCache instance;

	private Map<Long,List<Message>> cacheMap = new HashMap<>();

	private MessageSelectCache(){}

	public static MessageSelectCache getInstance(){
		if (instance == null){
			synchronized (MessageSelectCache.class){
				if (instance == null){
					instance = new MessageSelectCache();
				}
			}
		}
		return instance;
	}

	/**
	 * 添加到缓存中
	 * @param datas 要缓存的消息，为null时不缓存
	 * @return 缓存的key
	 */
	public long addCache(List<Message> datas){

		// The key is the current time. Two adds in the same millisecond get the same key, and the
		// later list replaces the earlier one. A null list is not stored, but its key is still
		// returned, and getCache with that key yields null.
		long key = System.currentTimeMillis();
		if (datas != null){
			cacheMap.put(key,datas);
		}

		return key;
	}

	/**
	 * 从缓存中获取
	 * @param key 缓存的key
	 * @return 缓存的消息
	 */
	public List<Message> getCache(long key){
		return cacheMap.get(key);
	}

	/**
	 * 从缓存中删除
	 * @param key 缓存的key
	 * @return 被删除的消息
	 */
	public List<Message> removeCache(long key){
		return cacheMap.remove(key);
	}

}
