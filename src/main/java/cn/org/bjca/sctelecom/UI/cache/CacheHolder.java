/*
 * Exposes one shared BitmapCache through the constant CacheHolder.cache.
 */
package cn.org.bjca.sctelecom.UI.cache;

/** 用于缓存图片等
 */
public  interface CacheHolder
{
	public static final BitmapCache cache = new BitmapCache();

}
