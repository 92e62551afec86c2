package cn.uc.paysdk;

import cn.uc.paysdk.common.utils.FileUtil;
import cn.uc.paysdk.log.LogContext;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.TimeUnit;

/**
 * A local server for the pay SDK's fixed hosts, which src/test/resources/paysdk-hosts maps to
 * 127.0.0.1: it keeps the Host header and body of each request and answers with the set text,
 * or 500 to requests whose Host starts with failHost.
 */
public class LocalServer implements HttpHandler {
    public final List<String> hosts = new CopyOnWriteArrayList<String>();
    public final List<String> bodies = new CopyOnWriteArrayList<String>();
    public volatile String answer = "OK";
    /**
     * Fails only requests whose Host starts with "-", so by default every request gets 200.
     */
    public volatile String failHost = "-";
    private final HttpServer server;

    public LocalServer(int port) throws Exception {
        // Drains first, so log work queued before this server starts does not show up in its hosts
        // and bodies.
        drainLogs();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this);
        server.start();
    }

    /** Waits for the log writing thread, then for the log upload thread. */
    public static void drainLogs() throws InterruptedException {
        for (Executor executor : new Executor[] {LogContext.FILE_EXECUTOR, LogContext.NETWORK_EXECUTOR}) {
            CountDownLatch done = new CountDownLatch(1);
            // A marker task queued behind all earlier ones; it acts as a barrier when the executor
            // runs tasks one at a time in order. The file executor comes first, since writing logs
            // may queue uploads on the network one.
            executor.execute(done::countDown);
            // Gives up after 30 seconds without failing and moves on.
            done.await(30, TimeUnit.SECONDS);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String host = exchange.getRequestHeaders().getFirst("Host");
        hosts.add(host);
        bodies.add(new String(FileUtil.InputStreamTOByte(exchange.getRequestBody()), "UTF-8"));
        byte[] out = answer.getBytes("UTF-8");
        // Host may include a port, e.g. "name:8080"; startsWith still matches on the name. The
        // content length is the answer's byte count, not its character count.
        exchange.sendResponseHeaders(host.startsWith(failHost) ? 500 : 200, out.length);
        exchange.getResponseBody().write(out);
        exchange.close();
    }

    public void stop() {
        // 0 stops at once, without waiting for open exchanges to finish.
        server.stop(0);
    }
}
