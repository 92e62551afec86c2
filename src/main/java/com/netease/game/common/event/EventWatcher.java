/*
 * Counts how often each name and tag pair is reported, keeping the counts in an in-memory map
 * until dumpEvents logs every entry and empties the map. The overloads taking strings end in the
 * UserEvent version, which drops events with an empty name or tag.
 */
package com.netease.game.common.event;

import android.content.Context;

import com.netease.caipiao.publicservice.EventWatcherService;
import com.netease.game.common.context.AppLog;
import com.common.push.util.Tools;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class EventWatcher implements EventWatcherService {
	
	public static final String EVENT_NAME_PAY_PAGE = "pay_page";
	public static final String EVENT_NAME_BETS_CONFIRMED = "bets_confirmed";
	
	public static final String EVENT_NAME_ACCOUNT = "account";
	public static final String EVENT_COUPON_BUY = "coupon_buy";
	
	
	public static final String EVENT_PAY_TYPE = "pay_type";

	/**
	 * Keys are the first UserEvent instance seen for each name and tag pair; values are occurrence
	 * counts.
	 */
	private Map<UserEvent, Integer> eventCache = new HashMap<UserEvent, Integer>();
	@Override
	public void addEvent(String name, String tag) {
		AppLog.debug("caipiao", "event="+name+" " + tag);
		UserEvent userEvent = new UserEvent(name, tag);
		addEvent(userEvent);
	}
	
	public void addEvent(String name, CharSequence tag) {
		// Rejects an empty tag here, before UserEvent could replace it with the name as it does
		// for the String overload.
		if(Tools.isEmpty(name) || Tools.isEmpty(tag)) return;
		addEvent(name, tag.toString());
	}
	
	public void addEvent(UserEvent userEvent) {
		if(userEvent == null || Tools.isEmpty(userEvent.getName()) 
				|| Tools.isEmpty(userEvent.getTag())) {
			return;
		}
		Set<UserEvent> keys = eventCache.keySet();
		UserEvent key = null;
		// A linear scan is used because UserEvent overrides equals but not hashCode, so a hash
		// lookup with a new equal instance would miss the stored key.
		for(UserEvent e : keys) {
			if(e.equals(userEvent)) {
				key = e;
			}
		}
		int times = 0;
		if(key != null) {
			times = eventCache.get(key);
		}else{
			key = userEvent;
		}
		// Reusing the stored key makes put replace its count, so a third identical event turns 2
		// into 3.
		eventCache.put(key, times+1);
	}
	
	public void dumpEvents(Context context) {
		try{
			Iterator<Map.Entry<UserEvent, Integer>> iter = eventCache.entrySet().iterator();
			while(iter.hasNext()){
				Map.Entry<UserEvent, Integer> entry =  iter.next();
				UserEvent event = entry.getKey();
				AppLog.info("EventWatcher", event.getName() + ":"+ event.getTag()
						+ ":" + String.valueOf(entry.getValue()));
			}
		}catch(Exception e){
			
		}finally{
			// Clearing in finally resets the counts even when logging an entry throws.
			eventCache.clear();
		}

	}

}
