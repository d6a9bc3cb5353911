/* Stand-in for the XH ad-report server: the /api part of StandInServer. */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class XHAdServer {
    private static final String JSON = "application/json";
    private static final Map<String, List<Map<String, String>>> RECEIVED = new ConcurrentHashMap<>();
    private static volatile boolean down;

    private XHAdServer() {
    }

    static void register(HttpServer server) {
        server.createContext("/api/report/", XHAdServer::report);
        server.createContext("/api/tj/", XHAdServer::report);
        server.createContext("/api/test/index", XHAdServer::test);
    }

    /** The params of every request the path (such as "report/login") received, in order, for tests. */
    public static List<Map<String, String>> received(String path) {
        List<Map<String, String>> list = RECEIVED.getOrDefault(path, Collections.emptyList());
        synchronized (list) {
            return new ArrayList<>(list);
        }
    }

    /** A test's own call: while down, the report paths answer 503, as a server out of service. */
    public static void setDown(boolean value) {
        down = value;
    }

    /** Reports and statistics: kept, then answered {"code":0}. */
    private static void report(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath().substring("/api/".length());
        RECEIVED.computeIfAbsent(path, k -> Collections.synchronizedList(new ArrayList<>()))
                .add(StandInServer.params(exchange));
        if (down) {
            StandInServer.reply(exchange, 503, JSON, "{\"code\":503,\"msg\":\"out of service\"}");
        } else {
            StandInServer.reply(exchange, 200, JSON, "{\"code\":0,\"msg\":\"ok\"}");
        }
    }

    /** type=1 answers after 1 s, type=3 after 3 s (past the demo's 2 s timeout), type=2 at once with an error code. */
    private static void test(HttpExchange exchange) throws IOException {
        String type = StandInServer.params(exchange).get("type");
        if ("2".equals(type)) {
            StandInServer.reply(exchange, 200, JSON, "{\"code\":1001,\"msg\":\"test error code\"}");
            return;
        }
        try {
            Thread.sleep("3".equals(type) ? 3000 : 1000);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        StandInServer.reply(exchange, 200, JSON, "{\"code\":0,\"msg\":\"ok\",\"data\":\"type " + type + "\"}");
    }
}
