/*
 * A Jetty request handler whose overridable methods can each be replaced at runtime by a Clojure
 * function held in a shared map. Every overridden method looks up its own name as a string key in
 * that map. If a function is found, it is called with this handler followed by the method's
 * arguments, and its result is cast back to the Java return type. Otherwise the call goes to the
 * AbstractHandler implementation. The map must be installed through __initClojureFnMappings before
 * __updateClojureFnMappings is called. handle is the only method with no superclass fallback.
 */
package ring.adapter.jetty9.proxy$org.eclipse.jetty.server.handler;

import clojure.lang.IFn;
import clojure.lang.IPersistentMap;
import clojure.lang.IProxy;
import clojure.lang.Numbers;
import clojure.lang.RT;

import java.io.IOException;
import java.util.Collection;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.eclipse.jetty.server.Request;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.handler.AbstractHandler;
import org.eclipse.jetty.util.component.Container;
import org.eclipse.jetty.util.component.LifeCycle;

public class AbstractHandler$ff19274a extends AbstractHandler implements IProxy {
	/**
	 * Maps a method name string to the IFn that implements it. It is volatile so that a map
	 * installed on one thread is seen by Jetty threads that later call the handler.
	 */
	private volatile IPersistentMap __clojureFnMap;

	/**
	 * Replaces the whole mapping, so entries from any earlier map are dropped.
	 */
	public void __initClojureFnMappings(IPersistentMap m) {
		this.__clojureFnMap = m;
	}

	/**
	 * Merges m into the current map by cons, and later keys win: {"handle" f} merged with
	 * {"handle" g, "doStop" h} gives handle g and doStop h. The field must already hold a map,
	 * since cons on a null field throws NullPointerException.
	 */
	public void __updateClojureFnMappings(IPersistentMap m) {
		this.__clojureFnMap = (IPersistentMap) this.__clojureFnMap.cons(m);
	}

	/**
	 * Returns the live map, so callers can read which names are overridden.
	 */
	public IPersistentMap __getClojureFnMappings() {
		return this.__clojureFnMap;
	}

	public boolean isAuto(Object bean) {
		// Same pattern as every method below: a lookup, then invoke with this as the first
		// argument. A Boolean-returning function must return a non-null Boolean, because the cast
		// and unboxing throw on any other value.
		Object fn = RT.get(this.__clojureFnMap, "isAuto");
		return (Boolean) (fn != null ? ((IFn) fn).invoke(this, bean)
				: super.isAuto(bean));
	}

	/**
	 * The overriding function receives the handler, then both arrays as they were passed in.
	 */
	public void updateBeans(Object[] oldBeans, Object[] newBeans) {
		Object fn = RT.get(this.__clojureFnMap, "updateBeans");
		if (fn != null)
			((IFn) fn).invoke(this, oldBeans, newBeans);
		else
			super.updateBeans(oldBeans, newBeans);
	}

	public void setBeans(Collection beans) {
		Object fn = RT.get(this.__clojureFnMap, "setBeans");
		if (fn != null)
			((IFn) fn).invoke(this, beans);
		else
			super.setBeans(beans);
	}

	public void addManaged(LifeCycle lifeCycle) {
		Object fn = RT.get(this.__clojureFnMap, "addManaged");
		if (fn != null)
			((IFn) fn).invoke(this, lifeCycle);
		else
			super.addManaged(lifeCycle);
	}

	/**
	 * The key "dump" is shared by all three dump overloads, so one function registered under it
	 * must accept 2, 1 or 0 arguments after the handler.
	 */
	public void dump(Appendable out, String indent) throws IOException {
		Object fn = RT.get(this.__clojureFnMap, "dump");
		if (fn != null)
			((IFn) fn).invoke(this, out, indent);
		else
			super.dump(out, indent);
	}

	/**
	 * The result is returned uncast, so the function may return any object.
	 */
	public Object getBean(Class clazz) {
		Object fn = RT.get(this.__clojureFnMap, "getBean");
		return fn != null ? ((IFn) fn).invoke(this,
				clazz) : super.getBean(clazz);
	}

	public void dumpBeans(Appendable out, String indent,
			Collection[] collections) throws IOException {
		Object fn = RT.get(this.__clojureFnMap, "dumpBeans");
		if (fn != null)
			((IFn) fn).invoke(this, out, indent, collections);
		else
			super.dumpBeans(out, indent, collections);
	}

	public void dumpStdErr() {
		Object fn = RT.get(this.__clojureFnMap, "dumpStdErr");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.dumpStdErr();
	}

	public Collection getBeans() {
		Object fn = RT.get(this.__clojureFnMap, "getBeans");
		return (Collection) (fn != null ? ((IFn) fn)
				.invoke(this) : super.getBeans());
	}

	public void doStop() throws Exception {
		Object fn = RT.get(this.__clojureFnMap, "doStop");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.doStop();
	}

	public void addEventListener(Container.Listener listener) {
		Object fn = RT.get(this.__clojureFnMap, "addEventListener");
		if (fn != null)
			((IFn) fn).invoke(this, listener);
		else
			super.addEventListener(listener);
	}

	/**
	 * With an "equals" entry, the function decides equality, and it receives this and obj in that
	 * order.
	 */
	public boolean equals(Object obj) {
		Object fn = RT.get(this.__clojureFnMap, "equals");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this, obj) : super.equals(obj));
	}

	public boolean isStopping() {
		Object fn = RT.get(this.__clojureFnMap, "isStopping");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this) : super.isStopping());
	}

	public void setServer(Server server) {
		Object fn = RT.get(this.__clojureFnMap, "setServer");
		if (fn != null)
			((IFn) fn).invoke(this, server);
		else
			super.setServer(server);
	}

	/**
	 * The function's result is returned as is, and no copy is made here unless the function makes
	 * one.
	 */
	public Object clone() throws CloneNotSupportedException {
		Object fn = RT.get(this.__clojureFnMap, "clone");
		return fn != null ? ((IFn) fn).invoke(this)
				: super.clone();
	}

	/**
	 * "updateBean" also serves the three-argument overload further down, so the function must
	 * handle both arities.
	 */
	public void updateBean(Object oldBean, Object newBean) {
		Object fn = RT.get(this.__clojureFnMap, "updateBean");
		if (fn != null)
			((IFn) fn).invoke(this, oldBean, newBean);
		else
			super.updateBean(oldBean, newBean);
	}

	public String getState() {
		Object fn = RT.get(this.__clojureFnMap, "getState");
		return fn != null ? (String) ((IFn) fn)
				.invoke(this) : super.getState();
	}

	public void removeEventListener(Container.Listener listener) {
		Object fn = RT.get(this.__clojureFnMap,
				"removeEventListener");
		if (fn != null)
			((IFn) fn).invoke(this, listener);
		else
			super.removeEventListener(listener);
	}

	/**
	 * Reaches the same "dump" function as the two-argument form, with only the handler and out.
	 */
	public void dump(Appendable out) throws IOException {
		Object fn = RT.get(this.__clojureFnMap, "dump");
		if (fn != null)
			((IFn) fn).invoke(this, out);
		else
			super.dump(out);
	}

	public void addLifeCycleListener(LifeCycle.Listener listener) {
		Object fn = RT.get(this.__clojureFnMap,
				"addLifeCycleListener");
		if (fn != null)
			((IFn) fn).invoke(this, listener);
		else
			super.addLifeCycleListener(listener);
	}

	public boolean isStarted() {
		Object fn = RT.get(this.__clojureFnMap, "isStarted");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this) : super.isStarted());
	}

	public void dumpObjects(Appendable out, String indent, Object[] objects) throws IOException {
		Object fn = RT.get(this.__clojureFnMap, "dumpObjects");
		if (fn != null)
			((IFn) fn).invoke(this, out, indent, objects);
		else
			super.dumpObjects(out, indent, objects);
	}

	public void stop(LifeCycle lifeCycle) throws Exception {
		Object fn = RT.get(this.__clojureFnMap, "stop");
		if (fn != null)
			((IFn) fn).invoke(this, lifeCycle);
		else
			super.stop(lifeCycle);
	}

	public void destroy() {
		Object fn = RT.get(this.__clojureFnMap, "destroy");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.destroy();
	}

	public void unmanage(Object bean) {
		Object fn = RT.get(this.__clojureFnMap, "unmanage");
		if (fn != null)
			((IFn) fn).invoke(this, bean);
		else
			super.unmanage(bean);
	}

	/**
	 * Any Number the function returns is narrowed by intValue; for example, a Long 4294967297
	 * becomes 1.
	 */
	public int hashCode() {
		Object fn = RT.get(this.__clojureFnMap, "hashCode");
		return fn != null ? ((Number) ((IFn) fn)
				.invoke(this)).intValue() : super.hashCode();
	}

	public void dumpThis(Appendable out) throws IOException {
		Object fn = RT.get(this.__clojureFnMap, "dumpThis");
		if (fn != null)
			((IFn) fn).invoke(this, out);
		else
			super.dumpThis(out);
	}

	/**
	 * The primitive long is boxed through Numbers.num before it is handed to the function.
	 */
	public void setStopTimeout(long ms) {
		Object fn = RT.get(this.__clojureFnMap, "setStopTimeout");
		if (fn != null)
			((IFn) fn).invoke(this, Numbers.num(ms));
		else
			super.setStopTimeout(ms);
	}

	/**
	 * A "doError" function replaces the superclass error path completely and receives all four
	 * request arguments.
	 */
	public void doError(String target, Request baseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		Object fn = RT.get(this.__clojureFnMap, "doError");
		if (fn != null)
			((IFn) fn).invoke(this, target, baseRequest, request,
					response);
		else
			super.doError(target, baseRequest, request, response);
	}

	public boolean isStarting() {
		Object fn = RT.get(this.__clojureFnMap, "isStarting");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this) : super.isStarting());
	}

	/**
	 * Shares the "getBeans" key with the no-argument getBeans, so the function is called with
	 * either (this) or (this, clazz).
	 */
	public Collection getBeans(Class clazz) {
		Object fn = RT.get(this.__clojureFnMap, "getBeans");
		return (Collection) (fn != null ? ((IFn) fn)
				.invoke(this, clazz) : super.getBeans(clazz));
	}

	/**
	 * managed is passed as a Boolean object, so the function sees true or false and never nil.
	 */
	public void updateBean(Object oldBean, Object newBean, boolean managed) {
		Object fn = RT.get(this.__clojureFnMap, "updateBean");
		if (fn != null)
			((IFn) fn).invoke(this, oldBean, newBean,
					managed ? Boolean.TRUE : Boolean.FALSE);
		else
			super.updateBean(oldBean, newBean, managed);
	}

	public void removeBeans() {
		Object fn = RT.get(this.__clojureFnMap, "removeBeans");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.removeBeans();
	}

	public void manage(Object bean) {
		Object fn = RT.get(this.__clojureFnMap, "manage");
		if (fn != null)
			((IFn) fn).invoke(this, bean);
		else
			super.manage(bean);
	}

	public boolean addBean(Object o) {
		Object fn = RT.get(this.__clojureFnMap, "addBean");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this, o) : super.addBean(o));
	}

	public boolean isRunning() {
		Object fn = RT.get(this.__clojureFnMap, "isRunning");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this) : super.isRunning());
	}

	public String toString() {
		Object fn = RT.get(this.__clojureFnMap, "toString");
		return fn != null ? (String) ((IFn) fn)
				.invoke(this) : super.toString();
	}

	public boolean isStopped() {
		Object fn = RT.get(this.__clojureFnMap, "isStopped");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this) : super.isStopped());
	}

	public boolean isFailed() {
		Object fn = RT.get(this.__clojureFnMap, "isFailed");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this) : super.isFailed());
	}

	public Collection getContainedBeans(Class clazz) {
		Object fn = RT.get(this.__clojureFnMap, "getContainedBeans");
		return (Collection) (fn != null ? ((IFn) fn)
				.invoke(this, clazz) : super.getContainedBeans(clazz));
	}

	/**
	 * The function may return any Number, and longValue converts it; a Double 1500.7 becomes 1500.
	 */
	public long getStopTimeout() {
		Object fn = RT.get(this.__clojureFnMap, "getStopTimeout");
		return fn != null ? ((Number) ((IFn) fn)
				.invoke(this)).longValue() : super.getStopTimeout();
	}

	/**
	 * Shares "addBean" with the one-argument overload; this form passes a third argument, the
	 * managed flag as a Boolean.
	 */
	public boolean addBean(Object o, boolean managed) {
		Object fn = RT.get(this.__clojureFnMap, "addBean");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this, o, managed ? Boolean.TRUE : Boolean.FALSE)
				: super.addBean(o, managed));
	}

	public boolean contains(Object bean) {
		Object fn = RT.get(this.__clojureFnMap, "contains");
		return (Boolean) (fn != null ? ((IFn) fn).invoke(this, bean)
				: super.contains(bean));
	}

	/**
	 * "getContainedBeans" also serves the one-argument form that returns a Collection, but here
	 * any return value is discarded, so the function must add to the given collection.
	 */
	public void getContainedBeans(Class clazz, Collection collection) {
		Object fn = RT.get(this.__clojureFnMap, "getContainedBeans");
		if (fn != null)
			((IFn) fn).invoke(this, clazz, collection);
		else
			super.getContainedBeans(clazz, collection);
	}

	public boolean isManaged(Object bean) {
		Object fn = RT.get(this.__clojureFnMap, "isManaged");
		return (Boolean) (fn != null ? ((IFn) fn).invoke(this, bean)
				: super.isManaged(bean));
	}

	/**
	 * A "doStart" function replaces the whole superclass start sequence, and super.doStart is not
	 * called in addition to it.
	 */
	public void doStart() throws Exception {
		Object fn = RT.get(this.__clojureFnMap, "doStart");
		if (fn != null)
			((IFn) fn).invoke(this);
		else
			super.doStart();
	}

	public void start(LifeCycle lifeCycle) throws Exception {
		Object fn = RT.get(this.__clojureFnMap, "start");
		if (fn != null)
			((IFn) fn).invoke(this, lifeCycle);
		else
			super.start(lifeCycle);
	}

	public boolean isDumpable(Object o) {
		Object fn = RT.get(this.__clojureFnMap, "isDumpable");
		return (Boolean) (fn != null ? ((IFn) fn)
				.invoke(this, o) : super.isDumpable(o));
	}

	public void removeLifeCycleListener(LifeCycle.Listener listener) {
		Object fn = RT.get(this.__clojureFnMap,
				"removeLifeCycleListener");
		if (fn != null)
			((IFn) fn).invoke(this, listener);
		else
			super.removeLifeCycleListener(listener);
	}

	public boolean isUnmanaged(Object bean) {
		Object fn = RT.get(this.__clojureFnMap, "isUnmanaged");
		return (Boolean) (fn != null ? ((IFn) fn).invoke(this, bean)
				: super.isUnmanaged(bean));
	}

	public boolean removeBean(Object o) {
		Object fn = RT.get(this.__clojureFnMap, "removeBean");
		return (Boolean) (fn != null ? ((IFn) fn).invoke(this, o)
				: super.removeBean(o));
	}

	public String dumpSelf() {
		Object fn = RT.get(this.__clojureFnMap, "dumpSelf");
		return fn != null ? (String) ((IFn) fn).invoke(this) : super.dumpSelf();
	}

	public Server getServer() {
		Object fn = RT.get(this.__clojureFnMap, "getServer");
		return fn != null ? (Server) ((IFn) fn).invoke(this) : super
				.getServer();
	}

	/**
	 * The no-argument dump also reads the shared "dump" key, and its result is cast to String.
	 */
	public String dump() {
		Object fn = RT.get(this.__clojureFnMap, "dump");
		return fn != null ? (String) ((IFn) fn).invoke(this) : super.dump();
	}

	/**
	 * Jetty calls this method for each request routed to this handler, so the map must hold a
	 * "handle" function before requests arrive.
	 */
	public void handle(String target, Request baseRequest,
			HttpServletRequest request, HttpServletResponse response)
			throws IOException, ServletException {
		// AbstractHandler supplies no handle body to fall back on, so a missing entry throws
		// UnsupportedOperationException("handle") for each request instead of delegating.
		Object fn = RT.get(this.__clojureFnMap, "handle");
		if (fn != null)
			((IFn) fn).invoke(this, target, baseRequest, request,
					response);
		else
			throw new UnsupportedOperationException("handle");
	}
}
