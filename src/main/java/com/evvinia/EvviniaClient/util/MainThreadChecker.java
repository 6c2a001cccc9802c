/*
 * Compares a thread's id with mainThreadId, which defaults to 0 and must be assigned elsewhere
 * before this check gives a meaningful answer.
 */
package com.evvinia.EvviniaClient.util;

/**
 * 判断是否是主线程的工具类 
 *
 */
public final class MainThreadChecker {
	
	/**
	 * 是否主线程 
	 */
    public static boolean isMainThread(Thread current) {
        return current.getId() == mainThreadId;
    }

    public static long mainThreadId;
}
