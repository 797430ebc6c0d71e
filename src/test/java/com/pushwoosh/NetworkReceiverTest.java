/*
 * Checks that a connectivity broadcast makes the app send the queued requests again, here to an
 * HttpServer on loopback through the stub RequestManager. The server counts each request it
 * receives. It answers 200 on /ok and 500 on any other path, so a test can tell which requests
 * arrived and which stayed queued. The queue lives for the whole process, so the teardown empties
 * it for later tests.
 */
package com.pushwoosh;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;

import com.pushwoosh.internal.network.a;
import com.pushwoosh.internal.network.h;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Queued requests sent again to a server on loopback when the app hears of a connectivity change. */
@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    /**
     * The single static queue held by y, shared with every other test in the process.
     */
    private final h queue = com.pushwoosh.a.y.d();
    private final AtomicInteger received = new AtomicInteger();
    private HttpServer server;
    private String base;

    @Before
    public void startServer() throws Exception {
        // Port 0 lets the system pick a free port; base is built from the port actually bound.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            received.incrementAndGet();
            exchange.getRequestBody().readAllBytes();
            // A length of -1 sends the status with no response body.
            exchange.sendResponseHeaders(exchange.getRequestURI().getPath().equals("/ok") ? 200 : 500, -1);
            exchange.close();
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServerAndEmptyQueue() {
        server.stop(0);
        // a() returns a copy, so removing by key while looping over it does not disturb the loop.
        for (a request : queue.a()) {
            queue.a(request.a());
        }
    }

    private void connectivityChanges() {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // The broadcast is delivered on the main looper, so idling it runs the receiver before the
        // asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void sentRequestsLeaveTheQueueAndUnreachableOnesStay() throws Exception {
        int closedPort;
        // The socket is closed as soon as it has taken a free port, so nothing listens there and
        // the connect fails.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        queue.add(new a(base + "/ok", "{}"));
        queue.add(new a(base + "/error", "{}"));
        a unreachable = new a("http://127.0.0.1:" + closedPort + "/ok", "{}");
        queue.add(unreachable);

        connectivityChanges();

        // Of three requests, /ok and /error reach the server and both leave the queue; only the
        // one that never connected stays.
        assertEquals(2, received.get());
        assertEquals(1, queue.a().size());
        assertEquals(unreachable, queue.a().get(0));
    }

    @Test
    public void nothingIsSentWithoutAConnectedNetwork() {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the broadcast must send nothing, and the request stays queued.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        queue.add(new a(base + "/ok", "{}"));

        connectivityChanges();

        assertEquals(0, received.get());
        assertEquals(1, queue.a().size());
    }
}
