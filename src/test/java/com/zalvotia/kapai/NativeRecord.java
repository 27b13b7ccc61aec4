/*
 * Reads, writes and clears the cocos2dlua.-prefixed system properties, which every thread and test
 * in the JVM shares. set lets a test plant a value the native side would hand back, and await
 * polls every 10 ms for a value another thread writes.
 */
package com.zalvotia.kapai;

/**
 * Reads what the native stand-in recorded: the system properties cocos2dlua.<MethodName>.
 */
public class NativeRecord {
	private static final String PREFIX = "cocos2dlua.";

	public static void clear() {
		for (String name : System.getProperties().stringPropertyNames()) {
			if (name.startsWith(PREFIX)) {
				System.clearProperty(name);
			}
		}
	}

	public static String get(String name) {
		return System.getProperty(PREFIX + name);
	}

	public static void set(String name, String value) {
		System.setProperty(PREFIX + name, value);
	}

	/** Waits up to ten seconds for a background thread to record value under name. */
	public static String await(String name, String value) throws InterruptedException {
		long deadline = System.currentTimeMillis() + 10000;
		while (!value.equals(get(name)) && System.currentTimeMillis() < deadline) {
			Thread.sleep(10);
		}
		return get(name);
	}
}
