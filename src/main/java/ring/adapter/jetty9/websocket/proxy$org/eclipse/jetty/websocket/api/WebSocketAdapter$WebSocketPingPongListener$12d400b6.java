/*
 * Routes one WebSocket connection's Jetty callbacks to Clojure functions held in a persistent map
 * keyed by method name. Each overridden method looks up its own name and calls the function found,
 * passing this proxy first and then the Java arguments. If no function is found, it defers to
 * WebSocketAdapter. The map is set through the IProxy methods, and init must run before update.
 * Ping and pong have no adapter body and throw when unmapped.
 */
package ring.adapter.jetty9.websocket.proxy$org.eclipse.jetty.websocket.api;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.RT;

import java.nio.ByteBuffer;

import org.eclipse.jetty.websocket.api.RemoteEndpoint;
import org.eclipse.jetty.websocket.api.Session;
import org.eclipse.jetty.websocket.api.WebSocketAdapter;
import org.eclipse.jetty.websocket.api.WebSocketPingPongListener;

// Clojure proxy: each method calls the fn mapped under its name, or falls back to the superclass.
public class WebSocketAdapter$WebSocketPingPongListener$12d400b6 extends WebSocketAdapter
    implements IProxy, WebSocketPingPongListener {

    /**
     * Every dispatching method reads this once per call, so a map swapped in mid-call affects only
     * later calls. It is volatile so that a map installed on one thread is seen by threads that
     * run the callbacks.
     */
    private volatile IPersistentMap __clojureFnMap;

    /**
     * Replaces the whole map, so names missing from the new map go back to their superclass
     * behaviour on the next call.
     */
    public void __initClojureFnMappings(IPersistentMap map) {
        __clojureFnMap = map;
    }

    public void __updateClojureFnMappings(IPersistentMap map) {
        // cons with a map argument merges its entries: new names are added, existing names are
        // rebound and other names keep their functions. For example, {"onWebSocketText" f} over
        // {"onWebSocketText" g, "onWebSocketClose" h} leaves f and h. Throws NullPointerException
        // if init has not set a map first.
        __clojureFnMap = (IPersistentMap)__clojureFnMap.cons(map);
    }

    public IPersistentMap __getClojureFnMappings() {
        return __clojureFnMap;
    }

    public void onWebSocketBinary(byte[] payload, int offset, int len) {
        // The function receives this, payload, offset and len, with the ints boxed as Integer. It
        // sees the whole array, so it must honour the offset/len slice itself.
        Object fn = RT.get(__clojureFnMap, "onWebSocketBinary");
        if (fn != null)
            ((IFn)fn).invoke(this, payload, offset, len);
        else
            super.onWebSocketBinary(payload, offset, len);
    }

    public void onWebSocketClose(int statusCode, String reason) {
        Object fn = RT.get(__clojureFnMap, "onWebSocketClose");
        if (fn != null)
            ((IFn)fn).invoke(this, statusCode, reason);
        else
            super.onWebSocketClose(statusCode, reason);
    }

    public void onWebSocketConnect(Session session) {
        Object fn = RT.get(__clojureFnMap, "onWebSocketConnect");
        if (fn != null)
            ((IFn)fn).invoke(this, session);
        else
            super.onWebSocketConnect(session);
    }

    public void onWebSocketError(Throwable cause) {
        Object fn = RT.get(__clojureFnMap, "onWebSocketError");
        if (fn != null)
            ((IFn)fn).invoke(this, cause);
        else
            super.onWebSocketError(cause);
    }

    public boolean equals(Object other) {
        // A mapped function must return a java.lang.Boolean. A nil result fails on booleanValue
        // instead of meaning false, and any other type fails the cast.
        Object fn = RT.get(__clojureFnMap, "equals");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, other)).booleanValue();
        else
            return super.equals(other);
    }

    public Object clone() throws CloneNotSupportedException {
        Object fn = RT.get(__clojureFnMap, "clone");
        if (fn != null)
            return ((IFn)fn).invoke(this);
        else
            return super.clone();
    }

    public boolean isNotConnected() {
        Object fn = RT.get(__clojureFnMap, "isNotConnected");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
        else
            return super.isNotConnected();
    }

    public void onWebSocketText(String message) {
        Object fn = RT.get(__clojureFnMap, "onWebSocketText");
        if (fn != null)
            ((IFn)fn).invoke(this, message);
        else
            super.onWebSocketText(message);
    }

    public int hashCode() {
        Object fn = RT.get(__clojureFnMap, "hashCode");
        // The result is narrowed with intValue, so a Long keeps only its low 32 bits: 4294967297
        // becomes 1.
        if (fn != null)
            return ((Number)((IFn)fn).invoke(this)).intValue();
        else
            return super.hashCode();
    }

    public boolean isConnected() {
        Object fn = RT.get(__clojureFnMap, "isConnected");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
        else
            return super.isConnected();
    }

    public Session getSession() {
        Object fn = RT.get(__clojureFnMap, "getSession");
        // The function's result is cast unchecked, so a value that is not a Session throws
        // ClassCastException here, while nil comes back as null.
        if (fn != null)
            return (Session)((IFn)fn).invoke(this);
        else
            return super.getSession();
    }

    public RemoteEndpoint getRemote() {
        Object fn = RT.get(__clojureFnMap, "getRemote");
        if (fn != null)
            return (RemoteEndpoint)((IFn)fn).invoke(this);
        else
            return super.getRemote();
    }

    public String toString() {
        Object fn = RT.get(__clojureFnMap, "toString");
        if (fn != null)
            return (String)((IFn)fn).invoke(this);
        else
            return super.toString();
    }

    // No superclass implementation: an unmapped call is unsupported.
    public void onWebSocketPing(ByteBuffer payload) {
        // With nothing to fall back to, a map that replaces the whole set through init must keep
        // this key, or every ping raises.
        Object fn = RT.get(__clojureFnMap, "onWebSocketPing");
        if (fn != null)
            ((IFn)fn).invoke(this, payload);
        else
            throw new UnsupportedOperationException("onWebSocketPing");
    }

    public void onWebSocketPong(ByteBuffer payload) {
        // Same rule as ping: the map needs an onWebSocketPong entry, whose function receives this
        // and the pong's ByteBuffer.
        Object fn = RT.get(__clojureFnMap, "onWebSocketPong");
        if (fn != null)
            ((IFn)fn).invoke(this, payload);
        else
            throw new UnsupportedOperationException("onWebSocketPong");
    }

}
