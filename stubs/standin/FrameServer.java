// Stand-in for the Wi-Fi photo frame: its HTTP API on 127.0.0.1:1080 behind Basic auth
// admin:<control password> (at first "smart-" + the MAC's last 4 characters, lower-cased) and its
// UDP discovery answer on 127.0.0.1:48899. It keeps in memory the files and settings it is sent.
// A photo is uploaded as <name>_h.jpg, <name>_v.jpg and <name>.png; the list shows one entry per
// photo (its _h.jpg, or any other .jpg but _v.jpg), and deleting that entry deletes all three.
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class FrameServer {
    private static final long TOTAL_KB = 8L * 1024 * 1024;

    private final String mac;
    private final Map<String, byte[]> files = new LinkedHashMap<>();
    private String password;
    private String swver = "2.0.9";
    private int displaytime = 10;
    private int bright = 128;
    private int timezone = 8;
    private long clockOffset = 0;
    private int enon = 0;
    private int enoff = 0;
    private int ontime = 800;
    private int offtime = 2200;

    private HttpServer server;
    private ExecutorService executor;
    private DatagramSocket udp;

    public FrameServer(String mac) {
        this.mac = mac.toUpperCase(Locale.ROOT);
        password = ("smart-" + mac.substring(mac.length() - 4)).toLowerCase(Locale.ROOT);
    }

    public void start() throws IOException {
        udp = new DatagramSocket(new InetSocketAddress("127.0.0.1", 48899));
        try {
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 1080), 0);
        } catch (IOException e) {
            udp.close();
            throw e;
        }
        server.createContext("/", this::handle);
        executor = Executors.newCachedThreadPool();
        server.setExecutor(executor);
        server.start();
        Thread discovery = new Thread(this::answerDiscovery, "frame-discovery");
        discovery.setDaemon(true);
        discovery.start();
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
        udp.close();
    }

    private void answerDiscovery() {
        byte[] buffer = new byte[256];
        try {
            while (true) {
                DatagramPacket probe = new DatagramPacket(buffer, buffer.length);
                udp.receive(probe);
                if (new String(probe.getData(), 0, probe.getLength(), StandardCharsets.US_ASCII).trim().equals("FIND_DEVICE")) {
                    String reply;
                    synchronized (this) {
                        reply = "Frame_" + mac.substring(mac.length() - 4) + ",127.0.0.1," + mac + "," + swver;
                    }
                    byte[] data = reply.getBytes(StandardCharsets.US_ASCII);
                    udp.send(new DatagramPacket(data, data.length, probe.getSocketAddress()));
                }
            }
        } catch (IOException closed) {
            // stop() closed the socket
        }
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        synchronized (this) {
            String expected = "Basic " + Base64.getEncoder().encodeToString(("admin:" + password).getBytes(StandardCharsets.UTF_8));
            if (!expected.equals(auth)) {
                exchange.getResponseHeaders().set("WWW-Authenticate", "Basic realm=\"frame\"");
                CloudServer.send(exchange, 401, "text/plain", "401 Unauthorized: wrong password".getBytes(StandardCharsets.UTF_8));
                return;
            }
        }
        if (path.equals("/pf.html")) {
            String json;
            synchronized (this) {
                json = command(CloudServer.query(exchange.getRequestURI().getRawQuery()));
            }
            if (json == null) {
                CloudServer.send(exchange, 400, "text/plain", "unknown cmd".getBytes(StandardCharsets.UTF_8));
            } else {
                CloudServer.send(exchange, 200, "application/json", json.getBytes(StandardCharsets.UTF_8));
            }
        } else if (path.equals("/pf_up.html") || path.equals("/pf_upfw.html")) {
            Map<String, byte[]> parts = multipart(exchange);
            StringBuilder stored = new StringBuilder();
            synchronized (this) {
                for (Map.Entry<String, byte[]> part : parts.entrySet()) {
                    String name = part.getKey();
                    if (path.equals("/pf_up.html")) {
                        files.put(name, part.getValue());
                    } else {
                        int ota = name.lastIndexOf("_ota_");
                        int dot = name.lastIndexOf('.');
                        if (ota < 0 || dot < ota) {
                            CloudServer.send(exchange, 400, "text/plain", "not a firmware file".getBytes(StandardCharsets.UTF_8));
                            return;
                        }
                        swver = name.substring(ota + 5, dot);
                    }
                    stored.append(stored.length() == 0 ? "" : ",").append(CloudServer.quote(name));
                }
            }
            CloudServer.send(exchange, 200, "application/json", ("{\"stat\":1,\"files\":[" + stored + "]}").getBytes(StandardCharsets.UTF_8));
        } else if (path.startsWith("/pf_dl.html/")) {
            byte[] data;
            synchronized (this) {
                data = files.get(path.substring("/pf_dl.html/".length()));
            }
            if (data == null) {
                CloudServer.send(exchange, 404, "text/plain", "no such file".getBytes(StandardCharsets.UTF_8));
            } else {
                CloudServer.send(exchange, 200, "application/octet-stream", data);
            }
        } else {
            CloudServer.send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    private String command(Map<String, String> p) {
        String cmd = p.getOrDefault("cmd", "");
        switch (cmd) {
            case "info":
                long usedKB = 0;
                for (byte[] data : files.values()) {
                    usedKB += (data.length + 1023) / 1024;
                }
                return "{\"cmd\":\"info\",\"ver\":\"1.0\",\"hwver\":\"1.0\",\"swver\":" + CloudServer.quote(swver)
                        + ",\"totalcap\":\"" + TOTAL_KB + "\",\"idlecap\":\"" + (TOTAL_KB - usedKB) + "\"}";
            case "list":
                List<String> photos = photos();
                int start = Integer.parseInt(p.getOrDefault("Startindex", "0"));
                int max = Integer.parseInt(p.getOrDefault("Maxnum", "100"));
                StringBuilder jpgs = new StringBuilder();
                for (int i = start; i < photos.size() && i < start + max; i++) {
                    jpgs.append(jpgs.length() == 0 ? "" : ",").append("{\"index\":").append(i + 1)
                            .append(",\"path\":").append(CloudServer.quote(photos.get(i)))
                            .append(",\"len\":").append(files.get(photos.get(i)).length).append('}');
                }
                return "{\"cmd\":\"list\",\"allnum\":" + photos.size() + ",\"Startindex\":" + start
                        + ",\"Maxnum\":" + max + ",\"jpgs\":[" + jpgs + "]}";
            case "pathdel":
                StringBuilder stats = new StringBuilder("{\"cmd\":\"pathdel\"");
                for (int i = 0; p.containsKey(i == 0 ? "path" : "path" + i); i++) {
                    String name = p.get(i == 0 ? "path" : "path" + i);
                    boolean deleted = files.remove(name) != null;
                    if (deleted && name.endsWith("_h.jpg")) {
                        String stem = name.substring(0, name.length() - "_h.jpg".length());
                        files.remove(stem + "_v.jpg");
                        files.remove(stem + ".png");
                    }
                    stats.append(",\"stat").append(i == 0 ? "" : i).append("\":").append(deleted ? 1 : 0);
                }
                return stats.append('}').toString();
            case "formatsd":
                int erased = files.size();
                files.clear();
                return "{\"cmd\":\"formatsd\",\"index\":" + erased + "}";
            case "cfg":
                if (p.containsKey("displaytime")) displaytime = Integer.parseInt(p.get("displaytime"));
                if (p.containsKey("bright")) bright = Integer.parseInt(p.get("bright"));
                if (p.containsKey("passwd")) password = p.get("passwd");
                return "{\"cmd\":\"cfg\",\"displaytime\":" + displaytime + ",\"bright\":" + bright
                        + ",\"passwd\":" + CloudServer.quote(password) + "}";
            case "timeonoff":
                if (p.containsKey("timezone")) timezone = Integer.parseInt(p.get("timezone"));
                if (p.containsKey("settime")) clockOffset = Long.parseLong(p.get("settime")) - System.currentTimeMillis() / 1000;
                if (p.containsKey("enon")) enon = Integer.parseInt(p.get("enon"));
                if (p.containsKey("enoff")) enoff = Integer.parseInt(p.get("enoff"));
                if (p.containsKey("ontime")) ontime = Integer.parseInt(p.get("ontime"));
                if (p.containsKey("offtime")) offtime = Integer.parseInt(p.get("offtime"));
                return "{\"cmd\":\"timeonoff\",\"timezone\":" + timezone + ",\"settime\":"
                        + (System.currentTimeMillis() / 1000 + clockOffset) + ",\"enon\":" + enon + ",\"enoff\":" + enoff
                        + ",\"ontime\":" + ontime + ",\"offtime\":" + offtime + "}";
        }
        return null;
    }

    private List<String> photos() {
        List<String> photos = new ArrayList<>();
        for (String name : files.keySet()) {
            if (name.endsWith(".jpg") && !name.endsWith("_v.jpg")) {
                photos.add(name);
            }
        }
        return photos;
    }

    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        byte[] body = exchange.getRequestBody().readAllBytes();
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        String boundary = type.substring(type.indexOf("boundary=") + "boundary=".length());
        byte[] delimiter = ("\r\n--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        // the first delimiter has no CRLF before it
        byte[] data = ("\r\n" + new String(body, StandardCharsets.ISO_8859_1)).getBytes(StandardCharsets.ISO_8859_1);
        Map<String, byte[]> parts = new LinkedHashMap<>();
        int pos = indexOf(data, delimiter, 0);
        while (pos >= 0 && data[pos + delimiter.length] != '-') {
            int headStart = pos + delimiter.length;
            int dataStart = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart) + 4;
            String head = new String(data, headStart, dataStart - headStart, StandardCharsets.UTF_8);
            int nameStart = head.indexOf("filename=\"") + "filename=\"".length();
            String name = head.substring(nameStart, head.indexOf('"', nameStart));
            pos = indexOf(data, delimiter, dataStart);
            parts.put(name, Arrays.copyOfRange(data, dataStart, pos));
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] pattern, int from) {
        outer:
        for (int i = from; i <= data.length - pattern.length; i++) {
            for (int j = 0; j < pattern.length; j++) {
                if (data[i + j] != pattern[j]) continue outer;
            }
            return i;
        }
        return -1;
    }
}
