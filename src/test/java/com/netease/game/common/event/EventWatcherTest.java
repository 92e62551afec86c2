/*
 * Checks that the EventWatcher held by the shared AppContext counts repeated name and value pairs,
 * logs one line per pair under the EventWatcher tag when dumped, and clears its counts after a
 * dump. The dump helper both empties the watcher and returns what it logged.
 */
package com.netease.game.common.event;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.netease.game.common.context.AppContext;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class EventWatcherTest {
	private final Application app = RuntimeEnvironment.getApplication();

	private List<String> dump() {
		// The captured log is cleared first, so the returned lines are only those written by this
		// dump.
		ShadowLog.clear();
		AppContext.getInstance().getEventWatcher().dumpEvents(app);
		List<String> lines = new ArrayList<String>();
		for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("EventWatcher")) {
			lines.add(item.msg);
		}
		return lines;
	}

	@Test
	public void eventsAreCountedDumpedAndCleared() {
		// A first dump empties events left by earlier use of the shared instance, so the counts
		// below start at zero.
		dump();
		EventWatcher watcher = AppContext.getInstance().getEventWatcher();
		watcher.addEvent("pay_page", "wx");
		watcher.addEvent("pay_page", "wx");
		watcher.addEvent("pay_page", "ali");
		// An empty value is expected to log the name in the value's place (account:account:1). An
		// empty name, or an empty CharSequence value, logs nothing, which leaves three lines in
		// all.
		watcher.addEvent("account", "");
		watcher.addEvent("", "wx");
		watcher.addEvent("coupon_buy", (CharSequence) "");
		List<String> lines = dump();
		assertEquals(3, lines.size());
		assertTrue(lines.contains("pay_page:wx:2"));
		assertTrue(lines.contains("pay_page:ali:1"));
		assertTrue(lines.contains("account:account:1"));
		assertTrue(ShadowLog.getLogsForTag("caipiao").isEmpty());
		// A second dump right away returns nothing, which shows the first one cleared the counts.
		assertTrue(dump().isEmpty());
	}
}
