/*
 * Stand-in for the OA web service and the mobile platform: a small HTTP server on 127.0.0.1 that
 * answers every method the app calls from the seed data in stubs/seed.json and from what earlier
 * calls stored. The app's fixed addresses reach it through the JVM's proxy settings
 * (http.proxyHost/http.proxyPort), so its URLs stay as written and no outside address is used.
 * The tests call start(); main() serves until the process is stopped.
 */
package com.quaralia.stub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OAServer {
    private static OAServer running;
    private final HttpServer http;
    public final List<JsonObject> ous = new ArrayList<JsonObject>();
    public final List<JsonObject> users = new ArrayList<JsonObject>();
    final JsonObject seed;
    public final Map<String, JsonObject> mails = new LinkedHashMap<String, JsonObject>();
    public final Map<String, JsonObject> schedules = new LinkedHashMap<String, JsonObject>();
    public final Map<String, JsonObject> attaches = new LinkedHashMap<String, JsonObject>();
    final Map<String, byte[]> attachBytes = new HashMap<String, byte[]>();
    public final List<JsonObject> favourites = new ArrayList<JsonObject>();
    public final List<String> sentRowGuids = new ArrayList<String>();
    /** The host each method was last asked at. */
    public final Map<String, String> hosts = new HashMap<String, String>();

    /**
     * The server of this class loader, started on first use, with the JVM's proxy settings pointing
     * at it (test sandboxes with class loaders of their own each have a server).
     */
    public static synchronized OAServer start() throws IOException {
        if (running == null) {
            running = new OAServer();
        }
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(running.http.getAddress().getPort()));
        return running;
    }

    /** Serves on a free port of 127.0.0.1 until the process is stopped. */
    public static void main(String[] args) throws IOException {
        OAServer server = start();
        System.out.println("OA server stand-in on 127.0.0.1:" + server.http.getAddress().getPort());
    }

    OAServer() throws IOException {
        seed = JsonParser.parseString(new String(Files.readAllBytes(Paths.get("stubs/seed.json")), StandardCharsets.UTF_8))
                .getAsJsonObject();
        reset();
        http = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Back to the seed data alone. */
    public synchronized void reset() {
        ous.clear();
        users.clear();
        for (JsonElement ou : seed.getAsJsonArray("ous")) {
            JsonObject copy = ou.getAsJsonObject().deepCopy();
            copy.addProperty("UpdateTime", "2000-01-01 00:00:00");
            ous.add(copy);
        }
        for (JsonElement user : seed.getAsJsonArray("users")) {
            JsonObject copy = user.getAsJsonObject().deepCopy();
            copy.addProperty("UpdateTime", "2000-01-01 00:00:00");
            users.add(copy);
        }
        mails.clear();
        schedules.clear();
        attaches.clear();
        attachBytes.clear();
        favourites.clear();
        sentRowGuids.clear();
    }

    static String now() {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
    }

    static String md5(String text) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** Changes a field of a unit or a person, as an administrator would; syncs see it as a change. */
    public synchronized void change(String guid, String field, String value) {
        for (JsonObject row : all()) {
            if (guid.equals(str(row, "OUGuid")) && !row.has("UserGuid") || guid.equals(str(row, "UserGuid"))) {
                row.addProperty(field, value);
                row.addProperty("UpdateTime", now());
            }
        }
    }

    /** Adds a person, as an administrator would. */
    public synchronized void addUser(JsonObject user) {
        user.addProperty("UpdateTime", now());
        users.add(user);
    }

    private List<JsonObject> all() {
        List<JsonObject> rows = new ArrayList<JsonObject>(ous);
        rows.addAll(users);
        return rows;
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }

    JsonObject user(String guid) {
        for (JsonObject u : users) {
            if (str(u, "UserGuid").equals(guid)) {
                return u;
            }
        }
        return null;
    }

    static JsonObject reply(String code, String description, JsonObject area) {
        JsonObject json = new JsonObject();
        JsonObject returnInfo = new JsonObject();
        returnInfo.addProperty("Code", "1");
        returnInfo.addProperty("Description", "");
        json.add("ReturnInfo", returnInfo);
        JsonObject business = new JsonObject();
        business.addProperty("Code", code);
        business.addProperty("Description", description);
        json.add("BusinessInfo", business);
        json.add("UserArea", area == null ? new JsonObject() : area);
        return json;
    }

    static JsonObject ok(JsonObject area) {
        return reply("1", "", area);
    }

    static JsonObject refuse(String description) {
        return reply("0", description, null);
    }

    /** A list in the server's form: [{"<item>": {...}}, ...]. */
    static JsonArray list(List<JsonObject> rows, String item) {
        JsonArray array = new JsonArray();
        for (JsonObject row : rows) {
            JsonObject wrapper = new JsonObject();
            wrapper.add(item, row);
            array.add(wrapper);
        }
        return array;
    }

    private void handle(HttpExchange exchange) throws IOException {
        byte[] body = readAll(exchange.getRequestBody());
        String path = exchange.getRequestURI().getPath();
        Map<String, String> query = new HashMap<String, String>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        if (rawQuery != null) {
            for (String pair : rawQuery.split("&")) {
                String[] kv = pair.split("=", 2);
                query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
            }
        }
        String method = path.substring(path.lastIndexOf('/') + 1);
        byte[] out;
        String type = "application/json; charset=utf-8";
        int status = 200;
        synchronized (this) {
            hosts.put(method, exchange.getRequestHeaders().getFirst("Host"));
            if (path.endsWith("/services/MobileOaManageNew")) {
                out = soap(new String(body, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                type = "text/xml; charset=utf-8";
            } else if (method.equals("ReadPhoto")) {
                out = Photo.png(query.get("UserGuid"));
                type = "image/png";
            } else if (method.equals("DownloadAttach") && attachBytes.containsKey(query.get("AttachGuid"))) {
                out = attachBytes.get(query.get("AttachGuid"));
                type = "application/octet-stream";
            } else if (method.equals("UpdateAttachFile_V6")) {
                out = upload(query, body).toString().getBytes(StandardCharsets.UTF_8);
            } else {
                JsonObject params = body.length == 0 ? new JsonObject()
                        : JsonParser.parseString(new String(body, StandardCharsets.UTF_8)).getAsJsonObject();
                JsonObject answer = Methods.call(this, method, params);
                if (answer == null) {
                    status = 404;
                    out = ("no method " + method).getBytes(StandardCharsets.UTF_8);
                    type = "text/plain";
                } else {
                    out = answer.toString().getBytes(StandardCharsets.UTF_8);
                }
            }
        }
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        OutputStream stream = exchange.getResponseBody();
        stream.write(out);
        stream.close();
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    /** The platform's checkLoginInfo: a known login id gets the OA address and the MQTT server. */
    String soap(String envelope) {
        Matcher m = Pattern.compile("<ns:LoginId>(.*?)</ns:LoginId>").matcher(envelope);
        String loginId = m.find() ? m.group(1) : "";
        boolean known = false;
        for (JsonObject u : users) {
            known |= str(u, "LoginID").equals(loginId);
        }
        String data = "<EpointDataBody><DATA><ReturnInfo><Status>" + (known ? "True" : "False") + "</Status><Description>"
                + (known ? "" : "用户不存在") + "</Description></ReturnInfo><UserArea>"
                + "<BusinessWebServiceUrl>http://203.0.113.10:8881/TCOAWebService/OAWebService</BusinessWebServiceUrl>"
                + "<needHandwrite>false</needHandwrite><mqttServer>" + System.getProperty("moa.mqtt", "tcp://127.0.0.1:1883")
                + "</mqttServer></UserArea></DATA></EpointDataBody>";
        String escaped = data.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soapenv:Envelope xmlns:soapenv=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soapenv:Body><ns:checkLoginInfoResponse xmlns:ns=\"http://server.service.axis2\"><ns:return>" + escaped
                + "</ns:return></ns:checkLoginInfoResponse></soapenv:Body></soapenv:Envelope>";
    }

    /**
     * UpdateAttachFile_V6: a new file by its bytes, or an existing one by AttachGuid, tied to the
     * ClientGuid (or MessageItemGuid); an unknown user or an unknown AttachGuid is refused.
     */
    JsonObject upload(Map<String, String> query, byte[] body) {
        String userGuid = query.containsKey("userguid") ? query.get("userguid") : query.get("UserGuid");
        if (user(userGuid) == null) {
            return refuse("用户不存在");
        }
        String type = query.get("type");
        String client = query.containsKey("MessageItemGuid") ? query.get("MessageItemGuid") : query.get("ClientGuid");
        String attachGuid = query.get("AttachGuid");
        JsonObject attach = new JsonObject();
        attach.addProperty("AttachGuid", UUID.randomUUID().toString());
        if (body.length == 0) {
            JsonObject old = attaches.get(attachGuid);
            if (old == null) {
                return refuse("附件不存在");
            }
            attach.addProperty("ATTACHFILENAME", str(old, "ATTACHFILENAME"));
            attachBytes.put(str(attach, "AttachGuid"), attachBytes.get(attachGuid));
        } else {
            attach.addProperty("ATTACHFILENAME", query.containsKey("AttachName") ? query.get("AttachName") : "正文.doc");
            attachBytes.put(str(attach, "AttachGuid"), body);
        }
        attach.addProperty("AttachLength", String.valueOf(attachBytes.get(str(attach, "AttachGuid")).length));
        attach.addProperty("DownLoadUrl", "http://203.0.113.10:8881/TCOAWebService/OAWebService/DownloadAttach?AttachGuid="
                + str(attach, "AttachGuid"));
        attach.addProperty("isBigFile", "0");
        attach.addProperty("ClientGuid", client);
        attach.addProperty("Type", type);
        attach.addProperty("OwnerUserGuid", userGuid);
        attaches.put(str(attach, "AttachGuid"), attach);
        JsonObject area = new JsonObject();
        area.addProperty("AttachGuid", str(attach, "AttachGuid"));
        return ok(area);
    }

    static final Gson GSON = new Gson();
}
