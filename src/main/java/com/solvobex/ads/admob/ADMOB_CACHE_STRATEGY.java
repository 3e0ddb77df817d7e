/*
 * Maps integer strategy codes, whose values come from native methods, to the five cache
 * strategies. valueOf(int) turns a code into a constant and falls back to ASYNC_WITH_CONFIG for
 * any code it does not know.
 */
package com.solvobex.ads.admob;

import java.util.HashMap;
import java.util.Map;

/**
 * The enum which is the JAVA version of enum "ADMOB_CACHE_STRATEGY" in C++
 */
public enum ADMOB_CACHE_STRATEGY{
	/**
	 * Each constant's code is fetched through JNI while the enum class initializes, so the native
	 * library that provides these methods must already be loaded or class initialization fails.
	 */
	ADMOB_CACHE_STRATEGY_SYNC(getValueOfAdmobCacheStrategySync()),
	ADMOB_CACHE_STRATEGY_ASYNC(getValueOfAdmobCacheStrategyAsync()),
	ADMOB_CACHE_STRATEGY_SYNC_UNTIL_ALL_DONE(getValueOfAdmobCacheStrategySyncUntilAllDone()),
	ADMOB_CACHE_STRATEGY_ASYNC_ONCE_AS_WHOLE(getValueOfAdmobCacheStrategyAsyncOnceAsWhole()),
	ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG(getValueOfAdmobCacheStrategyAsyncWithConfig());
	
	private int m_value;
	private static Map<Integer, ADMOB_CACHE_STRATEGY> m_data;
	private static final ADMOB_CACHE_STRATEGY DEFAULT_STRATEGY = ADMOB_CACHE_STRATEGY_ASYNC_WITH_CONFIG;
	
	private ADMOB_CACHE_STRATEGY(int theValue){
		m_value = theValue;
	}
	
	public static ADMOB_CACHE_STRATEGY valueOf(int theValue){
		// The lookup map is built on the first call; if two constants receive the same native
		// code, the later one in declaration order replaces the earlier one.
		if(null == m_data){
			m_data = new HashMap<Integer, ADMOB_CACHE_STRATEGY>();
			for(ADMOB_CACHE_STRATEGY s : ADMOB_CACHE_STRATEGY.values()){
				m_data.put(s.m_value, s);
			}
		}
		if(m_data.containsKey(theValue)){
			return m_data.get(theValue);
		}
		else{
			return DEFAULT_STRATEGY;
		}
	}
	
	/**
	 * The numeric values of the strategies are supplied by the native side.
	 */
	private static native int getValueOfAdmobCacheStrategyAsync();
	private static native int getValueOfAdmobCacheStrategyAsyncOnceAsWhole();
	private static native int getValueOfAdmobCacheStrategyAsyncWithConfig();
	private static native int getValueOfAdmobCacheStrategySync();
	private static native int getValueOfAdmobCacheStrategySyncUntilAllDone();
}
