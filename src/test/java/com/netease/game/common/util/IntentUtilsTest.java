/*
 * Checks IntentUtils' static helpers under Robolectric. They cover the gallery pick and camera
 * capture intents, playing the default notification sound through MediaPlayer, and posting
 * notifications with a title, text, auto-cancel flag and content intent. Before the sound call,
 * the test registers media info for the default notification URI with ShadowMediaPlayer and sets
 * the notification stream volume to 5. The second test posts three notifications whose intents
 * differ only in extras and checks that each keeps its own.
 */
package com.netease.game.common.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.provider.MediaStore;

import com.netease.gamewin3.uc.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IntentUtilsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void photoIntentsSoundAndNotifications() {
		Intent pick = IntentUtils.getPickPhotoIntent();
		// The pick intent asks for a cropped image returned in the result data, with outputX set
		// to 60.
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		assertEquals("true", pick.getStringExtra("crop"));
		assertEquals(60, pick.getIntExtra("outputX", 0));
		assertTrue(pick.getBooleanExtra("return-data", false));
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, IntentUtils.getCameraCaptureIntent().getAction());

		final List<MediaPlayer> players = new ArrayList<MediaPlayer>();
		// Records every MediaPlayer Robolectric creates; the last one created is taken as the one
		// the helper started.
		ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
			@Override
			public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
				players.add(player);
			}
		});
		// Gives the shadow player 100 ms of media for the default notification sound. The shadow
		// player needs registered media info for a data source before it can prepare and start it.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION)),
				new ShadowMediaPlayer.MediaInfo(100, 0));
		((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).setStreamVolume(AudioManager.STREAM_NOTIFICATION, 5, 0);
		IntentUtils.playNotificationSound(app);
		assertEquals(ShadowMediaPlayer.State.STARTED, shadowOf(players.get(players.size() - 1)).getState());

		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// With a null intent, the notification is posted under the given id, with title as the
		// title and ticker as the text, and it auto-cancels when tapped.
		IntentUtils.generateNotification(app, IntentUtils.NOTIFICATION_ID_SYSTEM_NOTICE, R.drawable.icon, "ticker", "title", null);
		Notification shown = shadowOf(nm).getNotification(IntentUtils.NOTIFICATION_ID_SYSTEM_NOTICE);
		assertEquals("title", shown.extras.getString(Notification.EXTRA_TITLE));
		assertEquals("ticker", shown.extras.getString(Notification.EXTRA_TEXT));
		assertTrue((shown.flags & Notification.FLAG_AUTO_CANCEL) != 0);

		// The overload with the extra boolean and a null title is expected to show the ticker text
		// and an empty title.
		IntentUtils.generateNotification(app, IntentUtils.NOTIFICATION_ID_AWARD_NOTICE, R.drawable.icon, "won", null, null, true);
		shown = shadowOf(nm).getNotification(IntentUtils.NOTIFICATION_ID_AWARD_NOTICE);
		assertEquals("won", shown.tickerText.toString());
		assertEquals("", shown.extras.getString(Notification.EXTRA_TITLE));
	}

	@Test
	public void eachNotificationOpensWithItsOwnExtras() {
		NotificationManager nm = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// All three intents share the action "open" and differ only in their id extra. The check
		// fails if their PendingIntents end up sharing one set of extras.
		IntentUtils.generateNotification(app, 1001, R.drawable.icon, "a", "a", new Intent("open").putExtra("id", "a"));
		IntentUtils.generateNotification(app, 1002, R.drawable.icon, "b", "b", new Intent("open").putExtra("id", "b"), true);
		IntentUtils.generateNotification(app, 1003, R.drawable.icon, "c", "c", new Intent("open").putExtra("id", "c"), true);
		for (String id : new String[] {"a", "b", "c"}) {
			// The letter maps to a notification id by character offset, e.g. 'b' - 'a' + 1001 =
			// 1002.
			PendingIntent open = shadowOf(nm).getNotification(id.charAt(0) - 'a' + 1001).contentIntent;
			assertEquals(id, shadowOf(open).getSavedIntent().getStringExtra("id"));
		}
	}
}
