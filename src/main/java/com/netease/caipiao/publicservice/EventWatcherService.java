/*
 * Receives named events, each with a tag, from the calling code.
 */
package com.netease.caipiao.publicservice;

public interface EventWatcherService {
	public void addEvent(String name, String tag);
}
