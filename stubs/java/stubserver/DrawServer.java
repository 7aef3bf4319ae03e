// Stand-in for the app's own three servers (draws, draw list, recommendation), which can't be had
// here. It serves HTTPS on 127.0.0.1:443 and answers from a draws file, one draw a line:
// round, date (yyyyMMdd), the seven numbers, the six bonus numbers, trver, close time.
// The JVM settings in pom.xml point the app's host names here and trust its certificate.
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyStore;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public final class DrawServer {
    private static final String[] KEYS = {"lotseq", "lotdate", "n0", "n1", "n2", "n3", "n4", "n5", "n6",
            "b1", "b2", "b3", "b4", "b5", "b6", "trver", "lotclosetime"};
    private static HttpsServer server;

    private DrawServer() {
    }

    /**
     * Serves the given draws file from now on. The file is read on every request, and its path is
     * kept in a JVM-wide property, so a server already bound by another class loader serves it too.
     */
    public static synchronized void start(Path drawsFile) throws Exception {
        System.setProperty("stub.draws", drawsFile.toAbsolutePath().toString());
        if (server != null) {
            return;
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(Path.of(System.getProperty("stub.keystore")))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);
        try {
            server = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 443), 0);
        } catch (BindException e) {
            return;
        }
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/calgrp/", DrawServer::handle);
        server.start();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                query.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String tr = query.getOrDefault("tr", "");
        List<String[]> draws = readDraws();
        String body;
        switch (exchange.getRequestURI().getPath()) {
            case "/calgrp/lottoyeon720win.php":
                body = drawsNewerThan("lottoyeon720win", draws, tr);
                break;
            case "/calgrp/lottoyeon720list.php":
                body = drawsNewerThan("lottoyeon720list", draws, tr);
                break;
            case "/calgrp/recommend.php":
                body = recommendation(draws, tr);
                break;
            default:
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
                return;
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private static List<String[]> readDraws() throws IOException {
        List<String[]> draws = new ArrayList<>();
        for (String line : Files.readAllLines(Path.of(System.getProperty("stub.draws")))) {
            String[] fields = line.trim().split("\\s+");
            if (fields.length == KEYS.length && !line.startsWith("#")) {
                draws.add(fields);
            }
        }
        return draws;
    }

    private static String drawsNewerThan(String name, List<String[]> draws, String tr) {
        StringBuilder json = new StringBuilder("{\"" + name + "\":[");
        for (String[] draw : draws) {
            if (draw[15].compareTo(tr) > 0) {
                if (json.charAt(json.length() - 1) != '[') {
                    json.append(',');
                }
                json.append('{');
                for (int i = 0; i < KEYS.length; i++) {
                    json.append(i == 0 ? "" : ",").append('"').append(KEYS[i]).append("\":\"").append(draw[i]).append('"');
                }
                json.append('}');
            }
        }
        return json.append("]}").toString();
    }

    /** The round after the newest draw, a week after it, until the app holds the newest trver. */
    private static String recommendation(List<String[]> draws, String tr) {
        String[] newest = null;
        for (String[] draw : draws) {
            if (newest == null || Integer.parseInt(draw[0]) > Integer.parseInt(newest[0])) {
                newest = draw;
            }
        }
        if (newest == null || newest[15].compareTo(tr) <= 0) {
            return "{\"lottoyeon720winrecm\":[]}";
        }
        int round = Integer.parseInt(newest[0]) + 1;
        DateTimeFormatter yyyyMMdd = DateTimeFormatter.ofPattern("yyyyMMdd");
        LocalDate date = LocalDate.parse(newest[1], yyyyMMdd).plusWeeks(1);
        String message = "제 " + round + " 회 (" + date.format(DateTimeFormatter.ofPattern("yyyy.M.d"))
                + ") 추첨의 예상번호를 생성합니다.";
        return "{\"lottoyeon720winrecm\":[{\"lotseq\":" + round + ",\"lotdate\":\"" + date.format(yyyyMMdd)
                + "\",\"gmcnt\":" + draws.size() + ",\"lotmsg\":\"" + message + "\",\"trver\":\"" + newest[15] + "\"}]}";
    }
}
