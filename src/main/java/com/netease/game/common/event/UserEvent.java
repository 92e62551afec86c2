/*
 * Holds an event name and tag, replacing an empty tag with the name, and compares events by both
 * fields so repeated reports can be merged.
 */
package com.netease.game.common.event;

import com.common.push.util.Tools;

public class UserEvent {
	private String name;
	private String tag;
	
	public UserEvent(String name, String tag) {
		this.name = name;
		this.tag = tag;
		if(Tools.isEmpty(tag)){
			this.tag = name;
		}
	}
	
	public String getName() {
		return name;
	}
	
	public String getTag() {
		return tag;
	}
	
	@Override
	public boolean equals(Object obj) {
		// An event with an empty name compares by identity only; otherwise tag is non-null, since
		// a non-empty name is copied into any empty tag.
		if(Tools.isEmpty(name) || obj == null 
				|| !(obj instanceof UserEvent)) return super.equals(obj);
		UserEvent objEvent = (UserEvent)obj;
		return name.equals(objEvent.getName()) && tag.equals(objEvent.getTag());
	}

}
