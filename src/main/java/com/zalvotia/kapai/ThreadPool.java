/*
 * Workers block in next on the pool's monitor until execute queues a task and wakes them, then
 * take tasks from the shared list in order. waitFinish sets finishing so that workers drain what
 * is queued, get null and exit, and then joins each worker in turn.
 */
package com.zalvotia.kapai;

import java.util.LinkedList;

/**
 * A fixed number of worker threads that run queued tasks in order. waitFinish blocks until every
 * queued task has run, then the workers end.
 */
public class ThreadPool {
	private final LinkedList<Runnable> tasks = new LinkedList<Runnable>();
	private final Thread[] workers;
	private boolean finishing = false;

	public ThreadPool(int n) {
		workers = new Thread[n];
		for (int i = 0; i < n; i++) {
			workers[i] = new Thread(new Runnable() {
				public void run() {
					Runnable task;
					while ((task = next()) != null) {
						task.run();
					}
				}
			});
			workers[i].start();
		}
	}

	public synchronized void execute(Runnable task) {
		tasks.add(task);
		notifyAll();
	}

	/** The next queued task, or null once waitFinish was called and the queue is empty. */
	private synchronized Runnable next() {
		// The loop re-checks after every wake; once finishing is set, an empty queue ends the wait
		// and poll returns null.
		while (tasks.isEmpty() && !finishing) {
			try {
				wait();
			} catch (InterruptedException e) {
				return null;
			}
		}
		return tasks.poll();
	}

	public void waitFinish() {
		synchronized (this) {
			finishing = true;
			notifyAll();
		}
		for (Thread worker : workers) {
			try {
				worker.join();
			} catch (InterruptedException e) {
				return;
			}
		}
	}
}
