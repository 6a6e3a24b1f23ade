/*
 * Lazily creates one fixed pool of three threads; the synchronized getter keeps concurrent first
 * calls from creating two.
 */
package com.cyvonor.mutantbox.utils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The SDK's shared pool of background threads.
 */
public class ThreadManager {
	private static ExecutorService sPool;

	public static synchronized ExecutorService getThreadPollProxy() {
		if (sPool == null) {
			sPool = Executors.newFixedThreadPool(3);
		}
		return sPool;
	}
}
