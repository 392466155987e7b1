/*
 * Lets a Jetty WebSocketHandler be assembled from Clojure functions held in a persistent map keyed
 * by method name. Each overridden method reads the shared volatile map once and, if a function is
 * found, calls it with this proxy followed by the arguments. Otherwise it calls the
 * WebSocketHandler implementation, and a mapped function replaces that call rather than adding to
 * it. Overloads such as dump, getBeans, addBean, updateBean and getContainedBeans share one key,
 * so a single function must accept every arity used. Primitive arguments are boxed before the
 * call, and results are cast back to the declared return type.
 */
package ring.adapter.jetty9.websocket.proxy$org.eclipse.jetty.websocket.server;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.IOException;
import java.util.Collection;
import java.util.List;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.io.ByteBufferPool;
import org.eclipse.jetty.server.Handler;
import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.HandlerWrapper;
import org.eclipse.jetty.util.MultiException;
import org.eclipse.jetty.util.component.Container;
import org.eclipse.jetty.util.component.LifeCycle;
import org.eclipse.jetty.websocket.api.WebSocketPolicy;
import org.eclipse.jetty.websocket.server.WebSocketHandler;
import org.eclipse.jetty.websocket.servlet.WebSocketServletFactory;

// Clojure proxy: each method calls the fn mapped under its name, or falls back to the superclass.
public class WebSocketHandler$ff19274a extends WebSocketHandler
    implements IProxy {

    /**
     * Read once per call by every dispatching method and written only by the IProxy methods. It is
     * volatile so that a newly installed map is visible to threads running lifecycle or request
     * code.
     */
    private volatile IPersistentMap __clojureFnMap;

    /**
     * Runs the superclass constructor before any map exists. While the field is null, RT.get finds
     * nothing, so calls made during construction take the superclass path.
     */
    public WebSocketHandler$ff19274a() {
        super();
    }

    /**
     * Passes the pool straight to WebSocketHandler. The function map still has to be installed
     * afterwards with __initClojureFnMappings.
     */
    public WebSocketHandler$ff19274a(ByteBufferPool bufferPool) {
        super(bufferPool);
    }

    /**
     * Sets the starting map and must come before __updateClojureFnMappings, which dereferences the
     * current map.
     */
    public void __initClojureFnMappings(IPersistentMap map) {
        __clojureFnMap = map;
    }

    public void __updateClojureFnMappings(IPersistentMap map) {
        // Merges the given map over the current one via cons: a name present in both takes the new
        // function, and other names keep theirs.
        __clojureFnMap = (IPersistentMap)__clojureFnMap.cons(map);
    }

    /**
     * Returns the current persistent map itself. A caller holding it does not see later updates,
     * because each update builds a new map.
     */
    public IPersistentMap __getClojureFnMappings() {
        return __clojureFnMap;
    }

    /**
     * A mapped function must return a Boolean. nil fails with NullPointerException on booleanValue
     * instead of counting as false.
     */
    public boolean isAuto(Object bean) {
        Object fn = RT.get(__clojureFnMap, "isAuto");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue();
        else
            return super.isAuto(bean);
    }

    /**
     * Both arrays reach the function as Java arrays, not Clojure sequences.
     */
    public void updateBeans(Object[] oldBeans, Object[] newBeans) {
        Object fn = RT.get(__clojureFnMap, "updateBeans");
        if (fn != null)
            ((IFn)fn).invoke(this, oldBeans, newBeans);
        else
            super.updateBeans(oldBeans, newBeans);
    }

    public void setBeans(Collection beans) {
        Object fn = RT.get(__clojureFnMap, "setBeans");
        if (fn != null)
            ((IFn)fn).invoke(this, beans);
        else
            super.setBeans(beans);
    }

    /**
     * On the mapped path super.setHandler is not called, so the function takes over storing the
     * child. getHandler still reads whatever the superclass stored unless it is mapped too.
     */
    public void setHandler(Handler handler) {
        Object fn = RT.get(__clojureFnMap, "setHandler");
        if (fn != null)
            ((IFn)fn).invoke(this, handler);
        else
            super.setHandler(handler);
    }

    public void addManaged(LifeCycle lifecycle) {
        Object fn = RT.get(__clojureFnMap, "addManaged");
        if (fn != null)
            ((IFn)fn).invoke(this, lifecycle);
        else
            super.addManaged(lifecycle);
    }

    /**
     * Shares the "dump" key with dump(out) and dump(). One function must therefore accept (f this
     * out indent), (f this out) and (f this), and in the last form it must return a String.
     */
    public void dump(Appendable out, String indent) throws IOException {
        Object fn = RT.get(__clojureFnMap, "dump");
        if (fn != null)
            ((IFn)fn).invoke(this, out, indent);
        else
            super.dump(out, indent);
    }

    public void doShutdown(List futures) throws MultiException {
        Object fn = RT.get(__clojureFnMap, "doShutdown");
        if (fn != null)
            ((IFn)fn).invoke(this, futures);
        else
            super.doShutdown(futures);
    }

    /**
     * The policy is passed by reference, so settings the function changes on it persist after the
     * call.
     */
    public void configurePolicy(WebSocketPolicy policy) {
        Object fn = RT.get(__clojureFnMap, "configurePolicy");
        if (fn != null)
            ((IFn)fn).invoke(this, policy);
        else
            super.configurePolicy(policy);
    }

    /**
     * Returned without a cast because the declared type is Object, so any value, nil included,
     * passes through.
     */
    public Object getBean(Class clazz) {
        Object fn = RT.get(__clojureFnMap, "getBean");
        if (fn != null)
            return ((IFn)fn).invoke(this, clazz);
        else
            return super.getBean(clazz);
    }

    /**
     * The array of collections arrives as a single argument rather than spread out, so the
     * function's fourth parameter is a Collection[].
     */
    public void dumpBeans(Appendable out, String indent, Collection[] collections) throws IOException {
        Object fn = RT.get(__clojureFnMap, "dumpBeans");
        if (fn != null)
            ((IFn)fn).invoke(this, out, indent, collections);
        else
            super.dumpBeans(out, indent, collections);
    }

    public void dumpStdErr() {
        Object fn = RT.get(__clojureFnMap, "dumpStdErr");
        if (fn != null)
            ((IFn)fn).invoke(this);
        else
            super.dumpStdErr();
    }

    /**
     * Shares the "getBeans" key with getBeans(Class). The function is called with just this here
     * and with this and a Class there, and both calls expect a Collection back.
     */
    public Collection getBeans() {
        Object fn = RT.get(__clojureFnMap, "getBeans");
        if (fn != null)
            return (Collection)((IFn)fn).invoke(this);
        else
            return super.getBeans();
    }

    /**
     * super.doStop runs only when no function is mapped. A mapped function stands in for the
     * superclass stop step entirely.
     */
    public void doStop() throws Exception {
        Object fn = RT.get(__clojureFnMap, "doStop");
        if (fn != null)
            ((IFn)fn).invoke(this);
        else
            super.doStop();
    }

    public void addEventListener(Container.Listener listener) {
        Object fn = RT.get(__clojureFnMap, "addEventListener");
        if (fn != null)
            ((IFn)fn).invoke(this, listener);
        else
            super.addEventListener(listener);
    }

    public boolean equals(Object other) {
        Object fn = RT.get(__clojureFnMap, "equals");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, other)).booleanValue();
        else
            return super.equals(other);
    }

    public boolean isStopping() {
        Object fn = RT.get(__clojureFnMap, "isStopping");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
        else
            return super.isStopping();
    }

    public void setServer(Server server) {
        Object fn = RT.get(__clojureFnMap, "setServer");
        if (fn != null)
            ((IFn)fn).invoke(this, server);
        else
            super.setServer(server);
    }

    public Object clone() throws CloneNotSupportedException {
        Object fn = RT.get(__clojureFnMap, "clone");
        if (fn != null)
            return ((IFn)fn).invoke(this);
        else
            return super.clone();
    }

    /**
     * The list is passed by reference, so handlers the function adds to it are seen by the caller.
     */
    public void expandHandler(Handler handler, List list, Class byClass) {
        Object fn = RT.get(__clojureFnMap, "expandHandler");
        if (fn != null)
            ((IFn)fn).invoke(this, handler, list, byClass);
        else
            super.expandHandler(handler, list, byClass);
    }

    /**
     * Shares the "updateBean" key with the three-argument overload, so the function must handle
     * both (f this old new) and (f this old new managed).
     */
    public void updateBean(Object oldBean, Object newBean) {
        Object fn = RT.get(__clojureFnMap, "updateBean");
        if (fn != null)
            ((IFn)fn).invoke(this, oldBean, newBean);
        else
            super.updateBean(oldBean, newBean);
    }

    /**
     * Cast to String: a keyword or number from the function throws ClassCastException, while nil
     * is returned as null.
     */
    public String getState() {
        Object fn = RT.get(__clojureFnMap, "getState");
        if (fn != null)
            return (String)((IFn)fn).invoke(this);
        else
            return super.getState();
    }

    public void removeEventListener(Container.Listener listener) {
        Object fn = RT.get(__clojureFnMap, "removeEventListener");
        if (fn != null)
            ((IFn)fn).invoke(this, listener);
        else
            super.removeEventListener(listener);
    }

    /**
     * Cast to Handler[], so a Clojure vector or list fails here. The function must return a typed
     * Java array, for example (into-array Handler hs).
     */
    public Handler[] getChildHandlers() {
        Object fn = RT.get(__clojureFnMap, "getChildHandlers");
        if (fn != null)
            return (Handler[])((IFn)fn).invoke(this);
        else
            return super.getChildHandlers();
    }

    public void dump(Appendable out) throws IOException {
        Object fn = RT.get(__clojureFnMap, "dump");
        if (fn != null)
            ((IFn)fn).invoke(this, out);
        else
            super.dump(out);
    }

    /**
     * addLifeCycleListener and addEventListener use separate keys, so mapping one leaves the other
     * on the superclass path, and likewise for the two remove methods.
     */
    public void addLifeCycleListener(LifeCycle.Listener listener) {
        Object fn = RT.get(__clojureFnMap, "addLifeCycleListener");
        if (fn != null)
            ((IFn)fn).invoke(this, listener);
        else
            super.addLifeCycleListener(listener);
    }

    /**
     * Every request this handler receives goes through here. When a function is mapped,
     * super.handle is skipped and the function alone decides how the request is processed.
     */
    public void handle(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        Object fn = RT.get(__clojureFnMap, "handle");
        if (fn != null)
            ((IFn)fn).invoke(this, target, baseRequest, request, response);
        else
            super.handle(target, baseRequest, request, response);
    }

    public Handler[] getHandlers() {
        Object fn = RT.get(__clojureFnMap, "getHandlers");
        if (fn != null)
            return (Handler[])((IFn)fn).invoke(this);
        else
            return super.getHandlers();
    }

    public boolean isStarted() {
        Object fn = RT.get(__clojureFnMap, "isStarted");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
        else
            return super.isStarted();
    }

    public void dumpObjects(Appendable out, String indent, Object[] items) throws IOException {
        Object fn = RT.get(__clojureFnMap, "dumpObjects");
        if (fn != null)
            ((IFn)fn).invoke(this, out, indent, items);
        else
            super.dumpObjects(out, indent, items);
    }

    public void stop(LifeCycle lifecycle) throws Exception {
        Object fn = RT.get(__clojureFnMap, "stop");
        if (fn != null)
            ((IFn)fn).invoke(this, lifecycle);
        else
            super.stop(lifecycle);
    }

    public WebSocketServletFactory getWebSocketFactory() {
        Object fn = RT.get(__clojureFnMap, "getWebSocketFactory");
        if (fn != null)
            return (WebSocketServletFactory)((IFn)fn).invoke(this);
        else
            return super.getWebSocketFactory();
    }

    public void destroy() {
        Object fn = RT.get(__clojureFnMap, "destroy");
        if (fn != null)
            ((IFn)fn).invoke(this);
        else
            super.destroy();
    }

    public void unmanage(Object bean) {
        Object fn = RT.get(__clojureFnMap, "unmanage");
        if (fn != null)
            ((IFn)fn).invoke(this, bean);
        else
            super.unmanage(bean);
    }

    public Handler[] getChildHandlersByClass(Class byClass) {
        Object fn = RT.get(__clojureFnMap, "getChildHandlersByClass");
        if (fn != null)
            return (Handler[])((IFn)fn).invoke(this, byClass);
        else
            return super.getChildHandlersByClass(byClass);
    }

    /**
     * Narrowed with intValue as in the other int return: a Long 4294967298 yields 2.
     */
    public int hashCode() {
        Object fn = RT.get(__clojureFnMap, "hashCode");
        if (fn != null)
            return ((Number)((IFn)fn).invoke(this)).intValue();
        else
            return super.hashCode();
    }

    public void dumpThis(Appendable out) throws IOException {
        Object fn = RT.get(__clojureFnMap, "dumpThis");
        if (fn != null)
            ((IFn)fn).invoke(this, out);
        else
            super.dumpThis(out);
    }

    public void setStopTimeout(long stopTimeout) {
        Object fn = RT.get(__clojureFnMap, "setStopTimeout");
        // Numbers.num boxes the long as a Long, so a timeout of 5000 reaches the function as 5000
        // with no narrowing.
        if (fn != null)
            ((IFn)fn).invoke(this, Numbers.num(stopTimeout));
        else
            super.setStopTimeout(stopTimeout);
    }

    /**
     * Takes the same four arguments as handle but has its own key, so mapping handle does not
     * change this path.
     */
    public void doError(String target, Request baseRequest, HttpServletRequest request, HttpServletResponse response)
        throws IOException, ServletException {
        Object fn = RT.get(__clojureFnMap, "doError");
        if (fn != null)
            ((IFn)fn).invoke(this, target, baseRequest, request, response);
        else
            super.doError(target, baseRequest, request, response);
    }

    public boolean isStarting() {
        Object fn = RT.get(__clojureFnMap, "isStarting");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
        else
            return super.isStarting();
    }

    public Collection getBeans(Class clazz) {
        Object fn = RT.get(__clojureFnMap, "getBeans");
        if (fn != null)
            return (Collection)((IFn)fn).invoke(this, clazz);
        else
            return super.getBeans(clazz);
    }

    public void updateBean(Object oldBean, Object newBean, boolean managed) {
        Object fn = RT.get(__clojureFnMap, "updateBean");
        // managed is turned into the canonical Boolean.TRUE or Boolean.FALSE, so Clojure
        // truthiness tests on it behave as expected.
        if (fn != null)
            ((IFn)fn).invoke(this, oldBean, newBean, (managed ? Boolean.TRUE : Boolean.FALSE));
        else
            super.updateBean(oldBean, newBean, managed);
    }

    public void removeBeans() {
        Object fn = RT.get(__clojureFnMap, "removeBeans");
        if (fn != null)
            ((IFn)fn).invoke(this);
        else
            super.removeBeans();
    }

    public void manage(Object bean) {
        Object fn = RT.get(__clojureFnMap, "manage");
        if (fn != null)
            ((IFn)fn).invoke(this, bean);
        else
            super.manage(bean);
    }

    /**
     * Shares "addBean" with addBean(bean, managed), and both overloads need a Boolean back from
     * the function.
     */
    public boolean addBean(Object bean) {
        Object fn = RT.get(__clojureFnMap, "addBean");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue();
        else
            return super.addBean(bean);
    }

    public boolean isRunning() {
        Object fn = RT.get(__clojureFnMap, "isRunning");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
        else
            return super.isRunning();
    }

    public String toString() {
        Object fn = RT.get(__clojureFnMap, "toString");
        if (fn != null)
            return (String)((IFn)fn).invoke(this);
        else
            return super.toString();
    }

    public boolean isStopped() {
        Object fn = RT.get(__clojureFnMap, "isStopped");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
        else
            return super.isStopped();
    }

    public boolean isFailed() {
        Object fn = RT.get(__clojureFnMap, "isFailed");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this)).booleanValue();
        else
            return super.isFailed();
    }

    public Collection getContainedBeans(Class clazz) {
        Object fn = RT.get(__clojureFnMap, "getContainedBeans");
        if (fn != null)
            return (Collection)((IFn)fn).invoke(this, clazz);
        else
            return super.getContainedBeans(clazz);
    }

    public long getStopTimeout() {
        Object fn = RT.get(__clojureFnMap, "getStopTimeout");
        // Narrowed with longValue, so a Double 2500.7 from the function becomes 2500.
        if (fn != null)
            return ((Number)((IFn)fn).invoke(this)).longValue();
        else
            return super.getStopTimeout();
    }

    public boolean addBean(Object bean, boolean managed) {
        Object fn = RT.get(__clojureFnMap, "addBean");
        // The managed flag is boxed and passed after bean, giving the call (f this bean managed).
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, bean, (managed ? Boolean.TRUE : Boolean.FALSE))).booleanValue();
        else
            return super.addBean(bean, managed);
    }

    public boolean contains(Object bean) {
        Object fn = RT.get(__clojureFnMap, "contains");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue();
        else
            return super.contains(bean);
    }

    public void getContainedBeans(Class clazz, Collection beans) {
        Object fn = RT.get(__clojureFnMap, "getContainedBeans");
        // Shares the key with the one-argument form, which expects a Collection back. This form
        // discards the function's result, so the function must fill beans instead.
        if (fn != null)
            ((IFn)fn).invoke(this, clazz, beans);
        else
            super.getContainedBeans(clazz, beans);
    }

    public Handler getChildHandlerByClass(Class byClass) {
        // This key differs from getChildHandlersByClass by one letter, so the two are separate
        // entries, and each needs its own mapping.
        Object fn = RT.get(__clojureFnMap, "getChildHandlerByClass");
        if (fn != null)
            return (Handler)((IFn)fn).invoke(this, byClass);
        else
            return super.getChildHandlerByClass(byClass);
    }

    public boolean isManaged(Object bean) {
        Object fn = RT.get(__clojureFnMap, "isManaged");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue();
        else
            return super.isManaged(bean);
    }

    /**
     * Same replacement rule as doStop: when mapped, super.doStart is not called.
     */
    public void doStart() throws Exception {
        Object fn = RT.get(__clojureFnMap, "doStart");
        if (fn != null)
            ((IFn)fn).invoke(this);
        else
            super.doStart();
    }

    public void start(LifeCycle lifecycle) throws Exception {
        Object fn = RT.get(__clojureFnMap, "start");
        if (fn != null)
            ((IFn)fn).invoke(this, lifecycle);
        else
            super.start(lifecycle);
    }

    public boolean isDumpable(Object obj) {
        Object fn = RT.get(__clojureFnMap, "isDumpable");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, obj)).booleanValue();
        else
            return super.isDumpable(obj);
    }

    public void removeLifeCycleListener(LifeCycle.Listener listener) {
        Object fn = RT.get(__clojureFnMap, "removeLifeCycleListener");
        if (fn != null)
            ((IFn)fn).invoke(this, listener);
        else
            super.removeLifeCycleListener(listener);
    }

    public boolean isUnmanaged(Object bean) {
        Object fn = RT.get(__clojureFnMap, "isUnmanaged");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue();
        else
            return super.isUnmanaged(bean);
    }

    public void expandChildren(List list, Class byClass) {
        Object fn = RT.get(__clojureFnMap, "expandChildren");
        if (fn != null)
            ((IFn)fn).invoke(this, list, byClass);
        else
            super.expandChildren(list, byClass);
    }

    public void insertHandler(HandlerWrapper wrapper) {
        // When mapped, the superclass does not link the wrapper into the chain, so getHandler
        // reflects the change only if the function makes it.
        Object fn = RT.get(__clojureFnMap, "insertHandler");
        if (fn != null)
            ((IFn)fn).invoke(this, wrapper);
        else
            super.insertHandler(wrapper);
    }

    public boolean removeBean(Object bean) {
        Object fn = RT.get(__clojureFnMap, "removeBean");
        if (fn != null)
            return ((Boolean)((IFn)fn).invoke(this, bean)).booleanValue();
        else
            return super.removeBean(bean);
    }

    public Handler getHandler() {
        Object fn = RT.get(__clojureFnMap, "getHandler");
        if (fn != null)
            return (Handler)((IFn)fn).invoke(this);
        else
            return super.getHandler();
    }

    public String dumpSelf() {
        Object fn = RT.get(__clojureFnMap, "dumpSelf");
        if (fn != null)
            return (String)((IFn)fn).invoke(this);
        else
            return super.dumpSelf();
    }

    public Server getServer() {
        // Unless mapped, this reads the superclass's stored server. A mapped setServer that does
        // not store it leaves this returning the earlier value.
        Object fn = RT.get(__clojureFnMap, "getServer");
        if (fn != null)
            return (Server)((IFn)fn).invoke(this);
        else
            return super.getServer();
    }

    public String dump() {
        // The zero-argument form of the shared "dump" key. It alone expects a String back, and nil
        // is returned as null.
        Object fn = RT.get(__clojureFnMap, "dump");
        if (fn != null)
            return (String)((IFn)fn).invoke(this);
        else
            return super.dump();
    }

    // Abstract in the superclass: an unmapped call is unsupported.
    public void configure(WebSocketServletFactory factory) {
        // The function receives this and the factory, and its result is discarded. Replacing the
        // whole map through __initClojureFnMappings without this key brings the exception back.
        Object fn = RT.get(__clojureFnMap, "configure");
        if (fn != null)
            ((IFn)fn).invoke(this, factory);
        else
            throw new UnsupportedOperationException("configure");
    }

}
