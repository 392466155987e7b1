;; Runs the three proxy classes in a Jetty server: an HTTP answer, the websocket upgrade and a websocket echo.
;; mvn -q compile exec:java -Dexec.mainClass=clojure.main -Dexec.args="examples/echo.clj 8080"
(import '(java.nio ByteBuffer)
        '(org.eclipse.jetty.server Server)
        '(org.eclipse.jetty.websocket.servlet WebSocketCreator))

(def port (Integer/parseInt (or (first *command-line-args*) "8080")))

(def http
  (init-proxy (ring.adapter.jetty9.proxy$org.eclipse.jetty.server.handler.AbstractHandler$ff19274a.)
              {"handle" (fn [_ target base-request request response]
                          (.setContentType response "text/plain")
                          (.println (.getWriter response) (str (.getMethod request) " " target))
                          (.setHandled base-request true))}))

(defn listener []
  (init-proxy (ring.adapter.jetty9.websocket.proxy$org.eclipse.jetty.websocket.api.WebSocketAdapter$WebSocketPingPongListener$12d400b6.)
              {"onWebSocketText" (fn [this message] (.sendString (.getRemote this) message))
               "onWebSocketBinary" (fn [this payload offset len]
                                     (.sendBytes (.getRemote this) (ByteBuffer/wrap payload offset len)))
               "onWebSocketPing" (fn [_ payload] (println "ping:" (.remaining payload) "bytes"))
               "onWebSocketClose" (fn [_ status reason] (println "close:" status reason))}))

(def websocket
  (doto (init-proxy (ring.adapter.jetty9.websocket.proxy$org.eclipse.jetty.websocket.server.WebSocketHandler$ff19274a.)
                    {"configure" (fn [_ factory]
                                   (.setCreator factory (reify WebSocketCreator
                                                          (createWebSocket [_ _ _] (listener)))))})
    (.setHandler http)))

(def server (doto (Server. port) (.setHandler websocket) (.start)))
(println "listening on port" (.getLocalPort (first (.getConnectors server))))
(.join server)
