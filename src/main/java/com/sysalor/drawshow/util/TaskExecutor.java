/*
 * Runs background Runnables on one shared pool: up to 3 core threads, then up to 10 queued tasks,
 * then extra threads up to 10 in total. Threads beyond the core are ended after 3000 ms idle.
 */
package com.sysalor.drawshow.util;

import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 这里使用线程池的方式来实现Task
 */
public class TaskExecutor {
	private static int corePoolSize = 3;
	private static int maximumPoolSize = 10;
	private static int keepAliveTime = 3000;

	/**
	 * Holds at most 10 tasks. Once it is full and all 10 threads are busy, the pool's default
	 * handler rejects new tasks with RejectedExecutionException.
	 */
	private static BlockingQueue workQueue = new ArrayBlockingQueue<>(10);

	private static ThreadFactory threadFactory = new ThreadFactory() {
		private final AtomicInteger counter = new AtomicInteger();

		public Thread newThread(Runnable runnable) {
			return new Thread(runnable, "myThreadPool thread:"
					+ counter.getAndIncrement());
		}
	};

	private static ThreadPoolExecutor executor = new ThreadPoolExecutor(
			corePoolSize, maximumPoolSize, keepAliveTime,
			TimeUnit.MILLISECONDS, workQueue, threadFactory);

	public static void execute(Runnable task) {
		executor.execute(task);
	}
}
