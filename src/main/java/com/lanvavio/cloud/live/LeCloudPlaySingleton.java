/*
 * Lazy-holder singleton that shares one handler reference between the broadcast receiver and the
 * delegates. readResolve returns the existing instance, so deserialization yields the same object.
 */
package com.lanvavio.cloud.live;

import java.io.Serializable;

public class LeCloudPlaySingleton implements Serializable {
	private static final long serialVersionUID = 1L;
	public static LeCloudPlaySingleton getInstance() {
		return SingletonHolder.INSTANCE;
	}
	
	private LeCloudPlaySingleton() {
	}
	
	private Object readResolve() {
		return getInstance();
	}
	
	private static class SingletonHolder {
		static final LeCloudPlaySingleton INSTANCE = new LeCloudPlaySingleton();
	}
	
	
	/**
	 * Stays null until setHandler is called, and callers skip sending while it is null.
	 */
	private LeCloudPlayModule.MyHandler handler = null;
	public LeCloudPlayModule.MyHandler getHandler() {
		return handler;
	}

	public void setHandler(LeCloudPlayModule.MyHandler handler) {
		this.handler = handler;
	}

}
