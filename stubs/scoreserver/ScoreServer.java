package scoreserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Stand-in for the game's score server, which is not rebuilt here. It keeps the scores of each
 * score list in memory, ranked highest first (rank 1), and answers the two calls that
 * ScoringAPIClient makes, under any path prefix:
 * <ul>
 * <li>GET list.json?scoreID=&amp;scoreListID=&amp;size= gives
 * {"playerRank": r, "scores": [{"rank": r, "scoreValue": v}, ...]} with the top size scores, or 404
 * when the list holds no score with that ID;</li>
 * <li>POST submit.json with scoreListID, installationID, scoreValue and size stores the score and
 * gives the same with "playerScoreID", the new score's ID.</li>
 * </ul>
 * The game's client keeps its fixed URL: point the JVM's http.proxyHost and http.proxyPort at this
 * server. Start it with {@code java -cp target/classes scoreserver.ScoreServer [port]}.
 */
public class ScoreServer {
    private static class Score {
        final UUID id;
        final int value;

        Score(UUID id, int value) {
            this.id = id;
            this.value = value;
        }
    }

    /** Each list's scores, highest first; equal values keep the order they came in. */
    private final Map<String, List<Score>> lists = new HashMap<>();
    private final HttpServer server;

    public ScoreServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static void main(String[] args) throws IOException {
        ScoreServer server = new ScoreServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        server.start();
        System.out.println("Score server stand-in listening on 127.0.0.1:" + server.port());
    }

    public void start() {
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** Stores a score and gives its ID. */
    public synchronized UUID submit(String scoreListID, int value) {
        List<Score> scores = lists.computeIfAbsent(scoreListID, id -> new ArrayList<>());
        int index = 0;
        while (index < scores.size() && scores.get(index).value >= value) {
            index++;
        }
        Score score = new Score(UUID.randomUUID(), value);
        scores.add(index, score);
        return score.id;
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String method = exchange.getRequestMethod();
        int status = 404;
        String body = "";
        try {
            if (path.endsWith("/list.json") && method.equals("GET")) {
                Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
                String json = list(query.get("scoreListID"), query.get("scoreID"), Integer.parseInt(query.get("size")));
                if (json != null) {
                    status = 200;
                    body = "{" + json + "}";
                }
            } else if (path.endsWith("/submit.json") && method.equals("POST")) {
                Map<String, String> form = parse(readAll(exchange.getRequestBody()));
                String listID = form.get("scoreListID");
                UUID id = submit(listID, Integer.parseInt(form.get("scoreValue")));
                status = 200;
                body = "{\"playerScoreID\": \"" + id + "\", " + list(listID, id.toString(), Integer.parseInt(form.get("size"))) + "}";
            }
        } catch (RuntimeException e) {
            // A missing or malformed parameter.
            status = 400;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The player's rank and the top scores as JSON members, or null when the score is not listed. */
    private synchronized String list(String scoreListID, String scoreID, int size) {
        List<Score> scores = lists.getOrDefault(scoreListID, new ArrayList<>());
        int playerRank = 0;
        for (int i = 0; i < scores.size(); i++) {
            if (scores.get(i).id.toString().equals(scoreID)) {
                playerRank = i + 1;
            }
        }
        if (playerRank == 0) {
            return null;
        }
        StringBuilder json = new StringBuilder("\"playerRank\": " + playerRank + ", \"scores\": [");
        for (int i = 0; i < Math.min(size, scores.size()); i++) {
            json.append(i == 0 ? "" : ", ")
                .append("{\"rank\": ").append(i + 1)
                .append(", \"scoreValue\": ").append(scores.get(i).value).append('}');
        }
        return json.append(']').toString();
    }

    private static Map<String, String> parse(String encoded) {
        Map<String, String> values = new HashMap<>();
        for (String pair : encoded.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                values.put(URLDecoder.decode(pair.substring(0, equals), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(equals + 1), StandardCharsets.UTF_8));
            }
        }
        return values;
    }

    private static String readAll(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }
}
