/*
 * Stand-in for the school portal's login and metadata services, which can't be had here: a small
 * HTTP server on 127.0.0.1 that answers from a data file (users with their password, number and
 * metadata), read again at each request: a login with a known pair gets a token, and the metadata
 * request with that token gets its user's metadata. Not part of the app: tests start it, and so can
 *   mvn -q test-compile exec:java -Dexec.classpathScope=test -Dexec.mainClass=portal.SchoolPortal \
 *       -Dexec.args="8080 stubs/portal/portal.json"
 */
package portal;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SchoolPortal {

    private final Path data;
    // The tokens this portal issued, each with the number of its user.
    private final Map<String, String> tokens = new ConcurrentHashMap<>();

    private SchoolPortal(Path data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        start(Integer.parseInt(args[0]), Paths.get(args[1]));
    }

    public static HttpServer start(int port, Path data) throws IOException {
        SchoolPortal portal = new SchoolPortal(data);
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/account/webservice/account/apploginservice/appsLogin", portal::login);
        server.createContext("/webservice/telsavio/ebook/ebookOfflineReaderSyncronization", portal::metadata);
        server.start();
        return server;
    }

    private void login(HttpExchange exchange) throws IOException {
        try {
            JSONObject body = new JSONObject(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            JSONObject user = findUser("userName", body.getString("userName"));
            JSONObject answer = new JSONObject();
            if (user != null && user.getString("password").equals(body.getString("password"))) {
                String jwt = UUID.randomUUID().toString();
                tokens.put(jwt, user.getString("userNumber"));
                answer.put("loggedIn", true).put("jwt", jwt);
            } else {
                answer.put("loggedIn", false);
            }
            respond(exchange, 200, answer);
        } catch (JSONException e) {
            respond(exchange, 400, null);
        }
    }

    private void metadata(HttpExchange exchange) throws IOException {
        String authorization = exchange.getRequestHeaders().getFirst("Authorization");
        String userNumber = authorization == null ? null : tokens.get(authorization.replaceFirst("^Bearer ", ""));
        try {
            JSONObject user = userNumber == null ? null : findUser("userNumber", userNumber);
            // A user whose data holds no metadata may log in, but not read it.
            JSONObject answer = user == null ? null : user.optJSONObject("metadata");
            if (answer == null) {
                respond(exchange, 401, null);
                return;
            }
            respond(exchange, 200, answer.put("userNumber", userNumber).put("loggedIn", true));
        } catch (JSONException e) {
            respond(exchange, 500, null);
        }
    }

    private JSONObject findUser(String key, String value) throws IOException, JSONException {
        JSONArray users = new JSONObject(new String(Files.readAllBytes(data), StandardCharsets.UTF_8)).getJSONArray("users");
        for (int i = 0; i < users.length(); i++) {
            if (users.getJSONObject(i).getString(key).equals(value)) {
                return users.getJSONObject(i);
            }
        }
        return null;
    }

    private static void respond(HttpExchange exchange, int code, JSONObject body) throws IOException {
        byte[] bytes = body == null ? new byte[0] : body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream output = exchange.getResponseBody()) {
            output.write(bytes);
        }
    }
}
