package com.caldanor.wxhs.cache;

/**
 * 功能：应用缓存-接口
 */
public interface CacheService<T> {

	/**
	 * @return key or file path
	 */
	public String put(String key,T value);

	/**
	 * In AppIconCache this returns null when the key is found nowhere.
	 */
	public T get(String key);
	
	public void remove(String key);

	/**
	 * clear all cache
	 */
	public void clear();
}
