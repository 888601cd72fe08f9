/*
 * Groups static nested holder classes whose private static int fields each start at zero.
 */
package com.dralafen.util;

public final class CacheConstants {
	
	public static final class Counter {
	    private static int count = 0;
	}

	/**
	 * Being private, hits and misses are reachable only from code inside CacheConstants.
	 */
	public static final class Counters {
		private static int hits = 0;
        private static int misses = 0;
	}
	 
	public static final class Placeholder {
	    
	}
}
