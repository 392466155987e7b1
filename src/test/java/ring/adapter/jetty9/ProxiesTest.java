/*
 * Tests three Clojure proxy classes by running them inside a live Jetty server on an ephemeral
 * port and driving them with the JDK HTTP and WebSocket clients. Each proxy gets a map from method
 * name to fn, and the fns receive the proxy itself followed by the Jetty call's arguments.
 * Client-side WebSocket callbacks and some server-side fns both push into one shared queue, so the
 * tests assert on events in the order they arrive. A new listener proxy is built for each upgrade,
 * so changing listenerFns between connections changes the fns later connections use.
 */
package ring.adapter.jetty9;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import clojure.lang.AFn;
import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.RT;
import clojure.lang.Util;

import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.net.http.WebSocket;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;
import org.junit.After;
import org.junit.Test;

import ring.adapter.jetty9.proxy$org.eclipse.jetty.server.handler.AbstractHandler$ff19274a;
import ring.adapter.jetty9.websocket.proxy$org.eclipse.jetty.websocket.api.WebSocketAdapter$WebSocketPingPongListener$12d400b6;
import ring.adapter.jetty9.websocket.proxy$org.eclipse.jetty.websocket.server.WebSocketHandler$ff19274a;

// Runs the three proxies in a real Jetty server, with fns handed in as Clojure's init-proxy does.
public class ProxiesTest {
    /**
     * Receives every argument, including the leading proxy, as one array, and may throw checked
     * exceptions.
     */
    interface Body {
        Object call(Object[] args) throws Exception;
    }

    // A Clojure fn from a Java body; the proxies call it with `this` first.
    static IFn fn(Body body) {
        // Only arities two to five are overridden, covering the proxy plus one to four Jetty
        // arguments; any other arity falls through to AFn, which throws an arity error.
        return new AFn() {
            public Object invoke(Object a, Object b) { return call(a, b); }
            public Object invoke(Object a, Object b, Object c) { return call(a, b, c); }
            public Object invoke(Object a, Object b, Object c, Object d) { return call(a, b, c, d); }
            public Object invoke(Object a, Object b, Object c, Object d, Object e) { return call(a, b, c, d, e); }
            private Object call(Object... args) {
                try {
                    return body.call(args);
                } catch (Exception e) {
                    // Rethrows checked exceptions unchanged without declaring them, so Jetty sees
                    // the original exception.
                    throw Util.sneakyThrow(e);
                }
            }
        };
    }

    // A "handle" fn that answers with a prefix and the request's target.
    static IFn answer(String prefix) {
        return fn(a -> {
            // Indices follow handle(target, baseRequest, request, response) shifted by one for the
            // proxy, so a[1] is the target and a[4] is the response.
            HttpServletResponse response = (HttpServletResponse) a[4];
            response.setContentType("text/plain");
            response.getWriter().print(prefix + a[1]);
            ((Request) a[2]).setHandled(true);
            return null;
        });
    }

    private final HttpClient client = HttpClient.newHttpClient();
    private final BlockingQueue<Object> events = new LinkedBlockingQueue<>();
    private Server server;
    /**
     * Volatile because the creator reads it on a Jetty thread at each upgrade while the test
     * thread reassigns it.
     */
    private volatile IPersistentMap listenerFns;

    private int start(Handler handler) throws Exception {
        // Port 0 lets the OS choose a free port, and the connector reports the actual port only
        // after start.
        server = new Server(new InetSocketAddress("localhost", 0));
        server.setHandler(handler);
        server.start();
        return ((ServerConnector) server.getConnectors()[0]).getLocalPort();
    }

    /**
     * Stops the server after every test, including tests that failed partway through.
     */
    @After
    public void stop() throws Exception {
        if (server != null)
            server.stop();
    }

    private HttpResponse<String> get(int port, String path) throws Exception {
        HttpRequest request = HttpRequest.newBuilder(URI.create("http://localhost:" + port + path)).build();
        return client.send(request, HttpResponse.BodyHandlers.ofString());
    }

    private Object next() throws InterruptedException {
        // Returns null after ten seconds with nothing queued, and the assertion turns that into a
        // failure.
        Object event = events.poll(10, TimeUnit.SECONDS);
        assertNotNull("no event in time", event);
        return event;
    }

    // The websocket handler whose configure fn sets a creator of listener proxies, wrapping an HTTP proxy.
    private int startWebSocketServer() throws Exception {
        AbstractHandler$ff19274a http = new AbstractHandler$ff19274a();
        http.__initClojureFnMappings(RT.map("handle", answer("http ")));
        WebSocketHandler$ff19274a ws = new WebSocketHandler$ff19274a();
        ws.__initClojureFnMappings(RT.map("configure", fn(a -> {
            ((WebSocketServletFactory) a[1]).setCreator((req, resp) -> {
                // Built fresh for each connection and given whatever listenerFns holds at that
                // moment.
                WebSocketAdapter$WebSocketPingPongListener$12d400b6 listener =
                    new WebSocketAdapter$WebSocketPingPongListener$12d400b6();
                listener.__initClojureFnMappings(listenerFns);
                return listener;
            });
            return null;
        })));
        // Requests that are not upgrades go to the wrapped HTTP proxy, which produces the "http "
        // answers.
        ws.setHandler(http);
        return start(ws);
    }

    private WebSocket connect(int port) throws Exception {
        // onOpen keeps its default, which requests the first message; each handler below then
        // requests one more so delivery continues.
        WebSocket.Listener listener = new WebSocket.Listener() {
            public CompletionStage<?> onText(WebSocket ws, CharSequence data, boolean last) {
                events.add("text " + data);
                ws.request(1);
                return null;
            }

            public CompletionStage<?> onBinary(WebSocket ws, ByteBuffer data, boolean last) {
                // The client may reuse the buffer once onBinary returns, so the bytes are copied
                // out first.
                byte[] bytes = new byte[data.remaining()];
                data.get(bytes);
                events.add(bytes);
                ws.request(1);
                return null;
            }

            public CompletionStage<?> onClose(WebSocket ws, int statusCode, String reason) {
                events.add("closed " + statusCode);
                return null;
            }
        };
        return client.newWebSocketBuilder().buildAsync(URI.create("ws://localhost:" + port + "/"), listener)
            .get(10, TimeUnit.SECONDS);
    }

    @Test
    public void handlesHttpRequestsThroughTheMappedFn() throws Exception {
        AbstractHandler$ff19274a handler = new AbstractHandler$ff19274a();
        handler.__initClojureFnMappings(RT.map("handle", answer("hello ")));
        int port = start(handler);
        assertEquals("hello /a", get(port, "/a").body());
        assertEquals("hello /b/c", get(port, "/b/c").body());

        // Swaps in a new handle fn on the running server without a restart.
        handler.__updateClojureFnMappings(RT.map("handle", answer("updated ")));
        assertEquals("updated /a", get(port, "/a").body());

        // With no handle fn mapped, the request fails and Jetty answers with status 500.
        handler.__initClojureFnMappings(RT.map());
        assertEquals(500, get(port, "/a").statusCode());
    }

    @Test
    public void upgradesWebSocketsAndPassesPlainRequestsOn() throws Exception {
        listenerFns = RT.map();
        int port = startWebSocketServer();
        WebSocket ws = connect(port);
        assertFalse(ws.isInputClosed());
        HttpResponse<String> plain = get(port, "/plain");
        assertEquals(200, plain.statusCode());
        assertEquals("http /plain", plain.body());
        // Drops the connection without a close handshake; the server itself is stopped in stop().
        ws.abort();
    }

    /**
     * Jetty calls configure while the handler starts, so an empty mapping makes start throw.
     */
    @Test(expected = UnsupportedOperationException.class)
    public void startFailsWhenConfigureIsUnmapped() throws Exception {
        WebSocketHandler$ff19274a ws = new WebSocketHandler$ff19274a();
        ws.__initClojureFnMappings(RT.map());
        start(ws);
    }

    @Test
    public void handsWebSocketEventsToTheMappedFns() throws Exception {
        listenerFns = RT.map(
            "onWebSocketText", fn(a -> {
                ((WebSocketAdapter) a[0]).getRemote().sendString("echo " + a[1]);
                return null;
            }),
            "onWebSocketBinary", fn(a -> {
                ((WebSocketAdapter) a[0]).getRemote()
                    .sendBytes(ByteBuffer.wrap((byte[]) a[1], (Integer) a[2], (Integer) a[3]));
                return null;
            }),
            "onWebSocketPing", fn(a -> events.add("ping " + StandardCharsets.UTF_8.decode((ByteBuffer) a[1]))),
            "onWebSocketClose", fn(a -> events.add("close " + a[1] + " " + a[2])));
        int port = startWebSocketServer();
        WebSocket ws = connect(port);
        ws.sendText("hi", true).join();
        assertEquals("text echo hi", next());
        ws.sendBinary(ByteBuffer.wrap(new byte[] {1, 2, 3}), true).join();
        assertArrayEquals(new byte[] {1, 2, 3}, (byte[]) next());
        ws.sendPing(ByteBuffer.wrap("knock".getBytes(StandardCharsets.UTF_8))).join();
        assertEquals("ping knock", next());
        ws.sendClose(WebSocket.NORMAL_CLOSURE, "bye").join();
        assertEquals("close 1000 bye", next());
        // The server's close fn queues its event first, then the client's onClose records the
        // close frame that comes back.
        assertEquals("closed 1000", next());

        // Unmapped, onWebSocketPing throws, and Jetty ends the connection as a server error.
        listenerFns = RT.map();
        ws = connect(port);
        ws.sendPing(ByteBuffer.wrap(new byte[] {9})).join();
        assertEquals("closed 1011", next());
    }
}
