/*
 * Drives PushService end to end under Robolectric. Setting up AppActivity starts a registration
 * service intent, which the test replays into a real PushService pointed at a local HTTP server
 * through the saved push IP setting. The server answers a JSON string gzip-compressed with status
 * 200 and a bare number as that status. "hold" waits three seconds and then sends 304. The worker
 * first asks /pushid for an id, then polls /message with it. The tests watch the static mWorker's
 * retryCount, retry534Count and getPushIdRequest, and advance the main looper clock to step
 * through delayed retries.
 */
package com.netease.pushcenter.host.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.common.push.util.Tools;
import com.netease.pushcenter.host.PushCenterManager;
import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.List;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.Callable;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.zip.GZIPOutputStream;

import org.cocos2dx.lua.AndroidActivity;
import org.cocos2dx.lua.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;

/** The push service against a local push server: each answer in `answers` goes to the next request, then 304. */
@RunWith(RobolectricTestRunner.class)
public class PushServiceTest {
    static final String PUSH_ID = "0123456789abcdef0123456789abcdef";
    static final String NEW_ID = PUSH_ID.toUpperCase();
    final BlockingQueue<String> answers = new LinkedBlockingQueue<String>();
    final List<String> requests = new CopyOnWriteArrayList<String>();
    Application app;
    HttpServer server;

    @Before
    public void setUp() throws Exception {
        // mWorker is static and outlives a test, so it is cleared to start without the previous
        // test's worker.
        PushService.mWorker = null;
        app = RuntimeEnvironment.getApplication();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The cached pool lets other requests be served while a held one sleeps, so a new /pushid
        // call isn't blocked behind "hold".
        server.setExecutor(Executors.newCachedThreadPool());
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            String answer = answers.poll();
            if ("hold".equals(answer)) {
                sleep(3000);
                answer = null;
            }
            if (answer == null || !answer.startsWith("{")) {
                // A length of -1 sends no body. An empty queue gives a null answer, which becomes
                // 304.
                exchange.sendResponseHeaders(answer == null ? 304 : Integer.parseInt(answer), -1);
            } else {
                // A length of 0 means a chunked body, since the gzip size isn't known before
                // writing.
                exchange.sendResponseHeaders(200, 0);
                try (OutputStream out = new GZIPOutputStream(exchange.getResponseBody())) {
                    out.write(answer.getBytes("utf-8"));
                }
            }
            exchange.close();
        });
        server.start();
        // Saving the server's address as the push IP, before any service starts, is what sends the
        // service's requests here.
        Tools.saveSetting(app, PushServiceImp.KEY_PUSHIP, "127.0.0.1:" + server.getAddress().getPort(), true);
    }

    @After
    public void tearDown() {
        server.stop(0);
    }

    /** Starts the game, which registers the app with the push service, and runs the service with that. */
    private PushService startGameAndPushService() {
        // Setting up the game registers it with the push service through a started service intent.
        // That intent is fed to a PushService built by Robolectric, which is created and started
        // once.
        Robolectric.buildActivity(AppActivity.class).setup();
        Intent registration = shadowOf(app).getNextStartedService();
        return Robolectric.buildService(PushService.class, registration).create().startCommand(0, 1).get();
    }

    private static String idAnswer(String pushId) {
        return "{\"pushId\":\"" + pushId + "\"}";
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
        }
    }

    /**
     * Polls up to 500 times, 10 ms apart, idling the main looper each round, then fails the test
     * if the condition still doesn't hold.
     */
    private void waitFor(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(condition.call());
    }

    private List<Notification> notifications() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    @Test
    public void registeredGameGetsAPushIdThenItsMessagesAsNotifications() throws Exception {
        // The second answer holds a duplicate of message 1, a message matched by product instead
        // of appid, and one for another app. Only two notifications are expected from it.
        answers.add(idAnswer(PUSH_ID));
        answers.add("{\"messages\":[{\"id\":\"1\",\"appid\":\"gamewin3\",\"msg\":\"Energy is full\"},"
                + "{\"id\":\"1\",\"appid\":\"gamewin3\",\"msg\":\"Energy is full\"},"
                + "{\"id\":\"2\",\"product\":\"gamewin3\",\"msg\":\"New event\"},"
                + "{\"id\":\"3\",\"appid\":\"other\",\"msg\":\"not ours\"}]}");
        startGameAndPushService();
        waitFor(() -> notifications().size() == 2);
        // The kept messages are also broadcast to this package alone as a string array, with the
        // duplicate and the other app's message left out.
        Intent broadcast = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(PushService.INTENT_ACTION_RECEIVER, broadcast.getAction());
        assertTrue(broadcast.hasCategory(app.getPackageName()));
        assertEquals(app.getPackageName(), broadcast.getPackage());
        assertArrayEquals(new String[] {"Energy is full", "New event"}, broadcast.getStringArrayExtra(PushService.PARAM_MSGS));
        Intent opens = shadowOf(notifications().get(0).contentIntent).getSavedIntent();
        assertEquals(AndroidActivity.class.getName(), opens.getComponent().getClassName());
        // The id request names the registered app id; the poll then carries the id it received.
        assertEquals("/pushid?appids=gamewin3", requests.get(0));
        assertEquals("/message?id=" + PUSH_ID, requests.get(1));
    }

    @Test
    public void theFiveMinuteAlarmAndScreenOnRestartThePushServiceWithTrigger() throws Exception {
        startGameAndPushService();
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        // The service schedules a repeating alarm every 5 minutes (300000 ms). Firing it, like the
        // screen-on broadcast, starts the service again with PARAM_TRIGGER.
        assertEquals(5 * 60 * 1000, alarm.interval);
        alarm.operation.send();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushService.PARAM_TRIGGER, shadowOf(app).getNextStartedService().getStringExtra(PushService.INTENT_EXTRA_ACTION));
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(PushService.PARAM_TRIGGER, shadowOf(app).getNextStartedService().getStringExtra(PushService.INTENT_EXTRA_ACTION));
    }

    @Test
    public void thePushTokenIsTheSavedPushIdAndAnIdOfAnotherLengthIsIgnored() throws Exception {
        // An id whose length differs from the 32 characters of PUSH_ID isn't saved, so no token is
        // returned and no poll follows.
        answers.add(idAnswer("short"));
        PushService service = startGameAndPushService();
        // getPushIdRequest returning to null marks the id request as finished.
        waitFor(() -> requests.size() == 1 && PushService.mWorker.getPushIdRequest == null);
        assertNull(PushCenterManager.getInstance().getPushToken(app, app.getPackageName()));

        answers.add(idAnswer(PUSH_ID));
        // A trigger start makes the worker ask for an id again. This time the id is kept as the
        // push token and used in the third request, the poll.
        service.onStartCommand(new Intent().putExtra(PushService.INTENT_EXTRA_ACTION, PushService.PARAM_TRIGGER), 0, 2);
        waitFor(() -> requests.size() == 3);
        assertEquals(PUSH_ID, PushCenterManager.getInstance().getPushToken(app, app.getPackageName()));
        assertEquals("/message?id=" + PUSH_ID, requests.get(2));
    }

    @Test
    public void code534RenewsThePushIdOtherErrorsBackOffAnd304PollsAgainAtOnce() throws Exception {
        // Answers in order: an id, 534 for the first poll, a new id, then 500 for the next poll.
        answers.add(idAnswer(PUSH_ID));
        answers.add("534");
        answers.add(idAnswer(NEW_ID));
        answers.add("500");
        startGameAndPushService();
        // The 534 raises retry534Count, and advancing the main looper 10 s runs the delayed
        // renewal. /pushid gets the old id and the next poll uses NEW_ID.
        waitFor(() -> requests.size() == 2 && PushService.mWorker.retry534Count == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        waitFor(() -> requests.size() == 4 && PushService.mWorker.retryCount == 1);
        assertEquals("/pushid?appids=gamewin3&id=" + PUSH_ID, requests.get(2));
        assertEquals("/message?id=" + NEW_ID, requests.get(3));
        // The 500 starts a back-off: nothing is sent after 9 more seconds, and the poll repeats by
        // the tenth. That fifth request gets 304 from the empty queue, and the next poll follows
        // after only 1 ms of looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(9));
        // The real sleep gives the worker thread time to send anything already due before the
        // count is checked.
        sleep(200);
        assertEquals(4, requests.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> requests.size() == 5 && PushService.mWorker.retryCount == 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        waitFor(() -> requests.size() == 6);
    }

    @Test
    public void aSecondAppWithoutProductGetsANewPushIdWhichCancelsTheRunningPoll() throws Exception {
        answers.add(idAnswer(PUSH_ID));
        // "hold" keeps the first poll open for three seconds, so the second registration arrives
        // while that poll is running.
        answers.add("hold");
        answers.add(idAnswer(NEW_ID));
        PushService service = startGameAndPushService();
        waitFor(() -> requests.size() == 2);
        // An app registered without a product makes the worker request an id for both app ids,
        // comma-joined (%2C once encoded) and passing the current id. The next poll then uses
        // NEW_ID.
        service.onStartCommand(new Intent().putExtra(PushService.INTENT_EXTRA_ACTION, PushService.PARAM_SCHEDULE_START)
                .putExtra(PushService.PARAM_APPITME, "{\"appId\":\"other\",\"packageName\":\"com.other\"}"), 0, 2);
        waitFor(() -> requests.size() == 4);
        assertEquals("/pushid?appids=gamewin3%2Cother&id=" + PUSH_ID, requests.get(2));
        assertEquals("/message?id=" + NEW_ID, requests.get(3));
    }

    @Test
    public void unregisteringTheLastAppStopsPolling() throws Exception {
        answers.add(idAnswer(PUSH_ID));
        PushService service = startGameAndPushService();
        // The first poll got 304 from the empty queue, which leaves retryCount at 1.
        waitFor(() -> requests.size() == 2 && PushService.mWorker.retryCount == 1);
        service.onStartCommand(new Intent().putExtra(PushService.INTENT_EXTRA_ACTION, PushService.PARAM_UNREGISTER)
                .putExtra(PushService.PARAM_PACKAGE_NAME, app.getPackageName()), 0, 2);
        // After unregistering, a minute of looper time and a short real wait bring no new request,
        // and the saved app list is empty.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1));
        Thread.sleep(200);
        assertEquals(2, requests.size());
        assertEquals("", Tools.loadSetting(app, PushServiceImp.KEY_PUSH_ITEMS, false));
    }
}
