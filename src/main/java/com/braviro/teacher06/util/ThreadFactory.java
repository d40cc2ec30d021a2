/*
 * Hands out executors that are created lazily and then kept in static fields. One fixed pool of 12
 * threads is shared by all callers. Each tag gets its own single-thread executor, so tasks under
 * one tag run one at a time, in the order they are submitted.
 */
package com.braviro.teacher06.util;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThreadFactory {
	
	private static final int POOL_SIZE = 12;
	private static ExecutorService mThreadPool;
	private static Map<String, ExecutorService> mExecutorMap;

	/**
	 * 获取共享线程池
	 */
	public static ExecutorService getThreadPool() {
		if (mThreadPool == null) {
			mThreadPool = Executors.newFixedThreadPool(POOL_SIZE);
		}
		return mThreadPool;
	}
	
	/**
	 * The same tag always returns the same executor once created, and map entries are never
	 * removed.
	 */
	public static ExecutorService getSingleExecutor(String tag){
		if(mExecutorMap == null)
			mExecutorMap = new HashMap<String, ExecutorService>();
		ExecutorService executor = mExecutorMap.get(tag);
		if(executor == null){
			executor = Executors.newSingleThreadExecutor();
			mExecutorMap.put(tag, executor);
		}
		return executor;
	}

	/**
	 * A plain new thread, outside both pools.
	 */
	public static Thread newThread(Runnable r) {
		return new Thread(r);
	}
}
