// Stand-in for the app's cloud API server (accounts, e-mail codes, bound frames, their names,
// firmware): in memory, on 127.0.0.1, at /photoServer/apiv2/<name> as ProtocolHttpUtl builds it.
// No mail goes out: the code it would send is printed and kept for lastCode(userID). The firmware
// it offers is the file in stubs/standin/firmware/ (read relative to the project directory).
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

public class CloudServer {
    private static final String PREFIX = "/photoServer/apiv2/";
    private static final File FIRMWARE_DIR = new File("stubs/standin/firmware");

    private final int port;
    private HttpServer server;
    private final SecureRandom random = new SecureRandom();
    private final Map<String, String> passwords = new HashMap<>();
    private final Map<String, String> codes = new HashMap<>();
    private final Map<String, String> tokens = new HashMap<>();
    private final Map<String, Map<String, String>> bindings = new HashMap<>();
    private final Map<String, String> wxUsers = new HashMap<>();
    private final Set<String> macs = new HashSet<>();

    public CloudServer(int port) {
        this.port = port;
    }

    public void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(PREFIX, this::handle);
        server.start();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String lastCode(String userID) {
        return codes.get(userID);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath().substring(PREFIX.length());
        Map<String, String> p = query(exchange.getRequestURI().getRawQuery());
        if (name.equals("downloadFirmware")) {
            File firmware = firmware();
            if ("1".equals(p.get("typeId")) && firmware != null) {
                send(exchange, 200, "application/octet-stream", Files.readAllBytes(firmware.toPath()));
            } else {
                send(exchange, 404, "text/plain", "no such firmware".getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        String json;
        synchronized (this) {
            json = answer(name, p);
        }
        if (json == null) {
            send(exchange, 404, "text/plain", ("unknown api " + name).getBytes(StandardCharsets.UTF_8));
        } else {
            send(exchange, 200, "application/json;charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        }
    }

    private String answer(String name, Map<String, String> p) {
        String userID = p.containsKey("uid") ? p.get("uid") : p.getOrDefault("userID", "");
        switch (name) {
            case "getSmsCode":
                boolean known = passwords.containsKey(userID);
                if ("register".equals(p.get("sendType")) && known) {
                    return "{\"status\":false,\"Code\":101,\"msg\":\"账号已存在\"}";
                }
                if ("updatePwd".equals(p.get("sendType")) && !known) {
                    return "{\"status\":false,\"Code\":102,\"msg\":\"账号不存在\"}";
                }
                String code = String.format(Locale.ROOT, "%06d", random.nextInt(1000000));
                codes.put(userID, code);
                System.out.println("CloudServer: e-mail code for " + userID + " (" + p.get("sendType") + "): " + code);
                return "{\"status\":true,\"Code\":0,\"msg\":\"验证码已发送\",\"result\":\"\"}";
            case "userRegister":
                return register(userID, p.get("password"));
            case "userRegisterToCode":
                if (!useCode(userID, p.get("smsCode"))) return fail(104, "验证码错误");
                return register(userID, p.get("userPswd"));
            case "userlogin":
                if (!passwords.containsKey(userID)) return fail(102, "账号不存在");
                if (!passwords.get(userID).equals(p.get("userPswd"))) return fail(103, "密码错误");
                return ok(quote(newToken(userID)));
            case "updateAppUserPwdToCode":
                if (!useCode(userID, p.get("smsCode"))) return fail(104, "验证码错误");
                // fall through: the code was right
            case "updateAppUserPwd":
                if (!passwords.containsKey(userID)) return fail(102, "账号不存在");
                passwords.put(userID, p.get("userPswd"));
                return ok("\"\"");
            case "wxLogin":
                String wxUser = p.containsKey("userID") ? p.get("userID") : wxUsers.get(p.get("openid"));
                if (wxUser == null) return fail(102, "账号不存在");
                return ok(wxAccount(wxUser));
            case "wxBindUserId":
                if (!useCode(userID, p.get("smsCode"))) return fail(104, "验证码错误");
                wxUsers.put(p.get("openid"), userID);
                return ok(wxAccount(userID));
        }

        String user = tokens.get(p.get("userToken"));
        if (name.equals("addmac")) {
            if (user == null) return "{\"success\":false,\"msg\":\"登录已失效\"}";
            if (!macs.add(p.getOrDefault("mac", "").toUpperCase(Locale.ROOT))) return "{\"success\":false,\"msg\":\"设备已存在\"}";
            return "{\"success\":true,\"msg\":\"成功\"}";
        }
        if (user == null) return fail(110, "登录已失效");
        Map<String, String> bound = bindings.computeIfAbsent(user, k -> new LinkedHashMap<>());
        String mac = p.containsKey("mac") ? p.get("mac") : p.getOrDefault("deviceID", "");
        mac = mac.toUpperCase(Locale.ROOT);
        switch (name) {
            case "querydevicesByUser":
                StringBuilder list = new StringBuilder("[");
                for (Map.Entry<String, String> entry : bound.entrySet()) {
                    if (list.length() > 1) list.append(',');
                    list.append("{\"mac\":").append(quote(entry.getKey()))
                            .append(",\"macName\":").append(quote(entry.getValue())).append('}');
                }
                return ok(list.append(']').toString());
            case "subscription":
                if (bound.containsKey(mac)) return fail(113, "设备已绑定");
                bound.put(mac, "");
                return ok("\"\"");
            case "editmacName":
                if (!bound.containsKey(mac)) return fail(114, "设备未绑定");
                bound.put(mac, p.get("macName"));
                return ok("\"\"");
            case "unsubscribeDeviceWithUser":
                if (bound.remove(mac) == null) return fail(114, "设备未绑定");
                return ok("\"\"");
            case "getFirmware":
                File firmware = firmware();
                if (firmware == null) return fail(120, "没有固件");
                return ok("{\"file_name\":" + quote(firmware.getName())
                        + ",\"file_size\":\"" + firmware.length() + "\"}");
        }
        return null;
    }

    private String register(String userID, String password) {
        if (userID.isEmpty() || password == null || password.isEmpty()) return fail(100, "参数错误");
        if (passwords.containsKey(userID)) return fail(101, "账号已存在");
        passwords.put(userID, password);
        return ok("\"\"");
    }

    private boolean useCode(String userID, String code) {
        if (code == null || !code.equals(codes.get(userID))) return false;
        codes.remove(userID);
        return true;
    }

    private String newToken(String userID) {
        StringBuilder token = new StringBuilder();
        for (int i = 0; i < 16; i++) {
            token.append(String.format(Locale.ROOT, "%02x", random.nextInt(256)));
        }
        tokens.put(token.toString(), userID);
        return token.toString();
    }

    private String wxAccount(String userID) {
        return "{\"token\":" + quote(newToken(userID)) + ",\"userID\":" + quote(userID) + "}";
    }

    private static File firmware() {
        File[] files = FIRMWARE_DIR.listFiles();
        return files == null || files.length == 0 ? null : files[0];
    }

    private static String ok(String result) {
        return "{\"status\":true,\"result\":" + result + ",\"msg\":\"成功\"}";
    }

    private static String fail(int code, String msg) {
        return "{\"status\":false,\"result\":" + code + ",\"msg\":" + quote(msg) + "}";
    }

    static String quote(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20) b.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static Map<String, String> query(String rawQuery) {
        Map<String, String> params = new HashMap<>();
        if (rawQuery == null) return params;
        for (String pair : rawQuery.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }

    static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
