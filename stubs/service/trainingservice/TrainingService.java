/*
 * Stand-in for the training web service, which can't be reached here. It runs
 * in-process on the loopback (JDK HttpServer) and does the real work in memory:
 * users, session keys, stored workouts and the statistics computed from them.
 * Altitudes are a plain stand-in answering 0 for each point, since no elevation
 * model is served here.
 */
package trainingservice;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrainingService {
    private static final String PATH = "/TrainingService/TrainingService.svc";
    private static final String ERROR = "Error";
    private static final String SESSION_KEY = "SessionKey";
    private static final String ID = "ID";
    private static final String TIME = "Time";
    private static final String ACTIVITY_ID = "ActivityID";
    private static final String GROUP_ID = "ActivityGroupID";
    private static final String DURATION = "DurationInSeconds";
    private static final String DISTANCE = "DistanceInKm";
    private static final int[] BEST_DISTANCES = {1, 10, 15, 20, 30, 50, 100};

    /** A refusal; its message becomes the "Error" answer. */
    private static final class Refused extends Exception {
        Refused(String reason) { super(reason); }
    }

    private record User(String password, JSONObject info) {}
    private record Workout(String owner, JSONObject json) {}

    private final HttpServer server;
    private final Map<String, User> users = new HashMap<>();          // email -> user
    private final Map<String, String> sessions = new HashMap<>();     // session key -> email
    private final Map<Integer, Workout> workouts = new LinkedHashMap<>(); // id -> workout
    private int nextUserId = 1;
    private int nextWorkoutId = 1;

    private TrainingService(HttpServer server) {
        this.server = server;
    }

    public static TrainingService start() throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        TrainingService service = new TrainingService(server);
        server.createContext("/", service::handle);
        server.setExecutor(null);
        server.start();
        return service;
    }

    public String getRoot() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String answer;
        try {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String call = lastSegment(exchange.getRequestURI().getPath());
            Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
            synchronized (this) {
                answer = dispatch(call, query, body).toString();
            }
        } catch (Refused e) {
            answer = "{\"" + ERROR + "\":" + JSONObject.quote(e.getMessage()) + "}";
        } catch (JSONException | RuntimeException e) {
            answer = "{\"" + ERROR + "\":" + JSONObject.quote("bad request: " + e.getMessage()) + "}";
        }
        byte[] bytes = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private JSONObject dispatch(String call, Map<String, String> q, String body)
            throws Refused, JSONException {
        switch (call) {
            case "Login": {
                User user = users.get(q.getOrDefault("login", ""));
                String key = "";
                if (user != null && user.password().equals(q.get("password"))) {
                    key = UUID.randomUUID().toString();
                    sessions.put(key, q.get("login"));
                }
                return new JSONObject().put(SESSION_KEY, key);
            }
            case "CreatePrivateUser": {
                String email = q.getOrDefault("email", "");
                String pw = q.getOrDefault("pw", "");
                if (email.isEmpty() || pw.isEmpty()) throw new Refused("email and pw are required");
                if (users.containsKey(email)) throw new Refused("email already taken");
                JSONObject info = new JSONObject()
                        .put("Email", email)
                        .put("Firstname", q.getOrDefault("firstname", ""))
                        .put("Lastname", q.getOrDefault("lastname", ""))
                        .put("Gender", q.getOrDefault("gender", ""))
                        .put("Weight", number(q, "weight"))
                        .put("MaxHeartRate", (int) number(q, "maxheartrate"))
                        .put("WorkoutLevel", (int) number(q, "workoutlevel"));
                users.put(email, new User(pw, info));
                return new JSONObject().put("UserID", nextUserId++);
            }
            case "GetAltitudes": {
                JSONArray locations = new JSONObject(body).getJSONArray("Locations");
                JSONArray altitudes = new JSONArray();
                for (int i = 0; i < locations.length(); i++) altitudes.put(0);
                return new JSONObject().put("Altitudes", altitudes);
            }
            case "GetUserInfo":
            case "GetWorkouts":
            case "GetWorkout":
            case "DeleteWorkout":
            case "SaveWorkout":
            case "GetStatistics":
                return sessionCall(call, user(q), q, body);
            default:
                throw new Refused("unknown call: " + call);
        }
    }

    private JSONObject sessionCall(String call, String email, Map<String, String> q, String body)
            throws Refused, JSONException {
        switch (call) {
            case "GetUserInfo":
                return new JSONObject(users.get(email).info().toString());
            case "GetWorkouts": {
                String month = String.format("%04d-%02d",
                        (int) number(q, "year"), (int) number(q, "month"));
                JSONArray list = new JSONArray();
                for (Workout w : workouts.values()) {
                    if (w.owner().equals(email) && w.json().optString(TIME).startsWith(month)) {
                        list.put(w.json());
                    }
                }
                return new JSONObject().put("Workouts", list);
            }
            case "GetWorkout":
                return workout(email, q).json();
            case "DeleteWorkout": {
                int id = workout(email, q).json().getInt(ID);
                workouts.remove(id);
                return new JSONObject().put(ID, id);
            }
            case "SaveWorkout": {
                JSONObject json = new JSONObject(body);
                int id = nextWorkoutId++;
                json.put(ID, id);
                workouts.put(id, new Workout(email, json));
                return new JSONObject().put(ID, id);
            }
            default: // GetStatistics
                return statistics(email);
        }
    }

    private JSONObject statistics(String email) throws JSONException {
        Map<Integer, Double> totals = new TreeMap<>();
        Map<Integer, Map<Integer, Double>> bests = new TreeMap<>();
        for (Workout w : workouts.values()) {
            int group = groupOf(w.json().optInt(ACTIVITY_ID, -1));
            double duration = w.json().optDouble(DURATION, 0);
            double distance = w.json().optDouble(DISTANCE, 0);
            if (!w.owner().equals(email) || group == 0 || Double.isNaN(duration)) continue;
            totals.merge(group, duration, Double::sum);
            for (int d : BEST_DISTANCES) {
                if (distance >= d) {
                    bests.computeIfAbsent(group, g -> new TreeMap<>())
                            .merge(d, duration * d / distance, Math::min);
                }
            }
        }
        JSONArray totalList = new JSONArray();
        for (Map.Entry<Integer, Double> t : totals.entrySet()) {
            totalList.put(new JSONObject().put(GROUP_ID, t.getKey()).put(DURATION, t.getValue()));
        }
        JSONArray bestList = new JSONArray();
        for (Map.Entry<Integer, Map<Integer, Double>> g : bests.entrySet()) {
            for (Map.Entry<Integer, Double> b : g.getValue().entrySet()) {
                bestList.put(new JSONObject().put(GROUP_ID, g.getKey())
                        .put(DISTANCE, b.getKey()).put(DURATION, b.getValue()));
            }
        }
        return new JSONObject().put("Totals", totalList).put("Bests", bestList);
    }

    /** Activity group of an activity id, or 0 for none. */
    private static int groupOf(int activityId) {
        switch (activityId) {
            case 149: case 1: case 36: return 1;
            case 4: case 13: return 2;
            case 5: return 3;
            case 19: return 4;
            default: return 0;
        }
    }

    private String user(Map<String, String> q) throws Refused {
        String email = sessions.get(q.getOrDefault("sessionkey", ""));
        if (email == null) throw new Refused("missing or unknown session key");
        return email;
    }

    private Workout workout(String email, Map<String, String> q) throws Refused {
        Workout w;
        try {
            w = workouts.get(Integer.parseInt(q.getOrDefault("id", "").trim()));
        } catch (NumberFormatException e) {
            w = null;
        }
        if (w == null || !w.owner().equals(email)) throw new Refused("unknown workout id");
        return w;
    }

    private static double number(Map<String, String> q, String name) throws Refused {
        String value = q.getOrDefault(name, "").trim();
        try {
            return value.isEmpty() ? 0 : Double.parseDouble(value);
        } catch (NumberFormatException e) {
            throw new Refused("not a number: " + name);
        }
    }

    private static String lastSegment(String path) {
        String last = "";
        for (String part : path.split("/")) {
            if (!part.isEmpty()) last = part;
        }
        return last;
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(name, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }
}
