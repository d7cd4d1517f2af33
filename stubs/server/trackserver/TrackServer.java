// The stand-in tracking platform (not app code): answers the app's SOAP calls on
// /OpenAPIPersonal.asmx, the installation-photo upload and the files it hands out, from an
// in-memory state seeded from stubs/server/seed.json. JDK only.
//
// Run by hand from the repo root:  java -cp <classes> trackserver.TrackServer [port [seed]]
// and start the app with -Dztx.server=http://127.0.0.1:<port>. In a test: TrackServer.start(0).
// Keys: Login hands out a new key2018; every other call needs a live one (Register/Forgot and
// their code requests excepted), else state 3001 (bare-text methods: a SOAP fault).
// Hooks: SOAP "AddWarn" {DeviceID, Text} → new alarm id; SOAP "ExpireKey" → expires all keys;
// in-process also addWarn, expireKeys and lastCode (the code "texted" by RegisterCheck/ForgotCheck,
// which are printed as "CODE <phone> <code>").
// Positions are kept in WGS-84 and answered in the frame of the request's MapType (1/"Baidu": BD-09,
// else GCJ-02, which is WGS-84 outside China); SaveGeofence2 and GetAddressByLatlng take them in it.
package trackserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.helpers.DefaultHandler;

@SuppressWarnings("unchecked")
public final class TrackServer {

    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");
    /** the Krasovsky ellipsoid of GCJ-02 and Baidu's BD-09 constant */
    private static final double A = 6378245.0, EE = 0.00669342162296594323, X_PI = Math.PI * 3000.0 / 180.0;
    /** the methods answered; the first seven need no live login key (the last two are hooks) */
    static final List<String> METHODS = List.of("Login", "Register", "RegisterCheck", "Forgot", "ForgotCheck", "AddWarn",
            "ExpireKey", "GetDeviceList", "AddDevice", "GetMonitorByUserID", "GetTracking", "GetAddressByLatlng",
            "GetDevicesHistory2", "GetDevicesHistory", "GetDeviceDetail2", "UpdateDevice2", "SendCommandByAPP", "GetResponse",
            "GetCommandList", "GetDeviceSetInfo", "GetGeofence", "SaveGeofence2", "DelGeofence", "GetWarnList",
            "ClearExceptionMessageByID", "GetNewWarn", "GetVoiceList", "GetVoiceNew", "DelVoice", "GetDeviceAnzhuangImg",
            "GetDeviceDetail", "GetOBDIndex", "GetOBDData", "GetOBDHistory", "GetOBDDetection", "GetUserInfo", "UpdateUserInfo2",
            "UpdateUserPass", "UpdateDevicePass", "GetUserDevices", "GetDeviceStatus");
    /** methods answering bare text: an expired key gets a SOAP fault there instead of state 3001 */
    static final Set<String> TEXT = Set.of("SendCommandByAPP", "SaveGeofence2", "DelGeofence", "DelVoice", "UpdateUserInfo2",
            "GetAddressByLatlng", "ClearExceptionMessageByID", "UpdateUserPass", "UpdateDevicePass");
    static final Set<String> COMMANDS = Set.of("TOUCHUAN", "FMT", "RST", "NOR", "SAV", "TIM", "D1", "SF", "CF", "SPD", "S7101",
            "S7102", "VOX", "VAM", "SPOF", "POW", "HFY", "DY", "TOUCHUAN1", "TOUCHUAN2", "ANGLE", "OBD0022", "OBD0027", "OBD0030",
            "OBD0031", "OBD0032", "OBD0033", "OBD0055", "OBD0057", "OBD0059", "REC", "LOCK0", "LOCK1");

    private final HttpServer http;
    private final ExecutorService pool;
    private final SecureRandom random = new SecureRandom();
    private final long started = System.currentTimeMillis() / 1000 * 1000; // whole seconds, as the platform stores times
    private final Map<String, Object> seed;
    private final List<Map<String, Object>> users, devices;
    private final List<Map<String, Object>> fences = new ArrayList<>(), warns = new ArrayList<>(),
            voices = new ArrayList<>(), commands = new ArrayList<>();
    /** the live login keys */
    private final Set<String> keys = new HashSet<>();
    /** codes sent, "R:phone" (register) or "F:phone" (forgot) → {code, time} */
    private final Map<String, String[]> codes = new HashMap<>();
    /** uploaded photos, "sn/n" → jpeg bytes */
    private final Map<String, byte[]> images = new HashMap<>();
    /** ids of every row made here, in time order */
    private int nextId = 1;

    private TrackServer(int port, Map<String, Object> seed) throws IOException {
        this.seed = seed;
        users = list(seed, "users");
        devices = list(seed, "devices");
        for (Map<String, Object> d : devices) {
            Map<String, Object> set = new LinkedHashMap<>(map(seed, "defaultSettings"));
            if (d.get("settings") != null) set.putAll(map(d, "settings"));
            d.put("settings", set);
            d.putIfAbsent("sendCommand", "1-1-1-1-1-1-1-1-1-1"); // every command permitted
            List<double[]> track = new ArrayList<>();
            for (List<Number> v : (List<List<Number>>) d.get("route")) {
                double[] a = v.stream().mapToDouble(Number::doubleValue).toArray();
                a[0] = started - a[0] * 60000; // minutes before start → time
                track.add(a);
            }
            d.put("track", track);
        }
        // seeded alarms [device, count, minutes apart] and voices, numbered in time order
        List<Object[]> rows = new ArrayList<>();
        List<Object> texts = list(seed, "alarmTexts");
        for (List<Object> a : (List<List<Object>>) seed.get("alarms")) {
            for (int k = num(a.get(1)); k > 0; k--) {
                rows.add(new Object[] {started - (long) k * num(a.get(2)) * 60000, num(a.get(0)), texts.get(k % texts.size())});
            }
        }
        for (List<Object> v : (List<List<Object>>) seed.get("voices")) {
            rows.add(new Object[] {started - num(v.get(1)) * 60000L, num(v.get(0)), num(v.get(2)), v.get(3)});
        }
        rows.sort((x, y) -> Long.compare((Long) x[0], (Long) y[0]));
        for (Object[] r : rows) {
            if (r.length == 3) addWarn((Integer) r[1], (String) r[2], (Long) r[0]);
            else voices.add(obj("id", nextId++, "device", r[1], "time", r[0], "length", r[2], "source", r[3]));
        }
        for (List<Object> g : (List<List<Object>>) seed.get("geofences")) {
            fences.add(obj("id", nextId++, "device", g.get(0), "name", g.get(1), "lat", g.get(2).toString(), "lng",
                    g.get(3).toString(), "radius", g.get(4).toString(), "inclusion", g.get(5), "time", started - num(g.get(6)) * 60000L));
        }
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "trackserver");
            t.setDaemon(true);
            return t;
        });
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(pool);
        http.createContext("/", this::handle);
        http.start();
    }

    /** starts a server on 127.0.0.1 (port 0 = any free port), seeded from -Dztx.seed or stubs/server/seed.json */
    public static TrackServer start(int port) {
        try {
            Path p = Paths.get(System.getProperty("ztx.seed", "stubs/server/seed.json"));
            if (!Files.exists(p)) p = Paths.get("seed.json");
            return new TrackServer(port, (Map<String, Object>) Json.parse(Files.readString(p)));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** java trackserver.TrackServer [port [seed file]] */
    public static void main(String[] args) {
        if (args.length > 1) System.setProperty("ztx.seed", args[1]);
        TrackServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8089);
        System.out.println("TrackServer on http://127.0.0.1:" + s.port() + "/OpenAPIPersonal.asmx");
    }

    // ---- hooks for a run (also the SOAP methods AddWarn {DeviceID, Text} and ExpireKey) ----

    /** a new alarm for a device, now; returns its id, or -1 for an unknown device */
    public synchronized int addWarn(int deviceId, String text) {
        return device(deviceId) == null ? -1 : addWarn(deviceId, text, System.currentTimeMillis());
    }

    /** expires every login key: the next keyed call answers state 3001 */
    public synchronized void expireKeys() {
        keys.clear();
    }

    /** the code last "texted" to a phone by RegisterCheck or ForgotCheck, or null */
    public synchronized String lastCode(String phone) {
        String[] r = codes.get("R:" + phone), f = codes.get("F:" + phone);
        return f == null || r != null && Long.parseLong(r[1]) > Long.parseLong(f[1]) ? (r == null ? null : r[0]) : f[0];
    }

    // ---- HTTP ----

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath(), host = ex.getRequestHeaders().getFirst("Host");
        host = "http://" + (host != null ? host : "127.0.0.1:" + port());
        byte[] body = ex.getRequestBody().readAllBytes();
        boolean post = ex.getRequestMethod().equals("POST");
        try {
            if (post && path.endsWith("/OpenAPIPersonal.asmx")) soap(ex, body, host);
            else if (post && path.endsWith("/upload.aspx")) upload(ex, body);
            else {
                byte[] data = path.startsWith("/img/") || path.startsWith("/voice/") ? file(path) : null;
                reply(ex, data == null ? 404 : 200, path.startsWith("/img/") ? "image/jpeg" : "audio/amr", data);
            }
        } catch (Exception e) {
            System.out.println("  error: " + e);
            reply(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
    }

    private void soap(HttpExchange ex, byte[] body, String host) throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        f.setNamespaceAware(true);
        DocumentBuilder db = f.newDocumentBuilder();
        db.setErrorHandler(new DefaultHandler()); // malformed XML throws without printing
        Element call = null;
        for (Element e : children(db.parse(new ByteArrayInputStream(body)).getDocumentElement())) {
            if (local(e).equals("Body") && !children(e).isEmpty()) call = children(e).get(0);
        }
        String method = call == null ? "(none)" : local(call);
        Map<String, String> p = new HashMap<>();
        StringBuilder log = new StringBuilder(method);
        for (Element e : call == null ? List.<Element>of() : children(call)) {
            p.put(local(e), e.getTextContent());
            if (!local(e).equals("Key") && !local(e).toLowerCase().contains("pass")) {
                log.append(' ').append(local(e)).append('=').append(e.getTextContent());
            }
        }
        System.out.println(log);
        Object result = null;
        String error = "Unknown method " + method;
        synchronized (this) {
            settleCommands();
            if (METHODS.indexOf(method) >= 7 && !keys.contains(p.get("Key"))) {
                // GetMonitorByUserID is read without a state check: it always carries devices
                result = TEXT.contains(method) ? null : method.equals("GetMonitorByUserID")
                        ? obj("state", 3001, "devices", new ArrayList<>()) : obj("state", 3001);
                error = "3001 login key expired";
            } else if (METHODS.contains(method)) {
                try {
                    result = call(method, p, host);
                } catch (RuntimeException e) {
                    error = e.toString();
                }
            }
        }
        String text = result instanceof String ? (String) result : Json.write(result);
        if (result == null) System.out.println("  fault: " + error);
        reply(ex, result == null ? 500 : 200, "text/xml; charset=utf-8", ("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
                + "<soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\" xmlns:xsi=\"http://www.w3.org/2001/"
                + "XMLSchema-instance\" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"><soap:Body>" + (result == null
                ? "<soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + esc(error) + "</faultstring></soap:Fault>"
                : "<" + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + esc(text) + "</" + method
                + "Result></" + method + "Response>") + "</soap:Body></soap:Envelope>").getBytes(StandardCharsets.UTF_8));
    }

    private static void reply(HttpExchange ex, int code, String type, byte[] data) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, data == null ? -1 : data.length);
        if (data != null) ex.getResponseBody().write(data);
        ex.close();
    }

    /** POST /upload.aspx?ID=<sn>&DevicePass=<p>&Img=<1..4>, multipart with a part named "pic" */
    private void upload(HttpExchange ex, byte[] body) throws IOException {
        Map<String, String> q = new HashMap<>();
        String query = ex.getRequestURI().getRawQuery();
        for (String kv : (query == null ? "" : query).split("&")) {
            String[] a = kv.split("=", 2);
            q.put(URLDecoder.decode(a[0], StandardCharsets.UTF_8), a.length > 1 ? URLDecoder.decode(a[1], StandardCharsets.UTF_8) : "");
        }
        String sn = q.getOrDefault("ID", ""), img = q.getOrDefault("Img", "");
        String type = String.valueOf(ex.getRequestHeaders().getFirst("Content-Type"));
        byte[] pic = null;
        if (type.contains("boundary=")) {
            // the bytes between the "pic" part's blank line and the next boundary
            byte[] b = ("--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
            for (int at = find(body, b, 0), next; at >= 0 && pic == null; at = next) {
                int head = find(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), at);
                next = find(body, b, at + b.length);
                if (head < 0 || next < 0) break;
                if (new String(body, at, head - at, StandardCharsets.ISO_8859_1).contains("name=\"pic\"")) {
                    pic = Arrays.copyOfRange(body, head + 4, next - 2);
                }
            }
        }
        System.out.println("upload ID=" + sn + " Img=" + img + " bytes=" + (pic == null ? -1 : pic.length));
        int code;
        synchronized (this) {
            // an upload must name a password as DevicePass
            code = find(devices, "sn", sn) == null ? 404 : q.get("DevicePass") == null ? 403 : !img.matches("[1-4]") || pic == null ? 400 : 200;
            if (code == 200) images.put(sn + "/" + img, pic);
        }
        reply(ex, code, "text/plain", (code == 200 ? "OK" : "rejected").getBytes(StandardCharsets.UTF_8));
    }

    private static int find(byte[] data, byte[] what, int from) {
        outer:
        for (int i = from; i <= data.length - what.length; i++) {
            for (int j = 0; j < what.length; j++) {
                if (data[i + j] != what[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    /** GET /img/<sn>/<n>.jpg and /voice/<id>.amr */
    private synchronized byte[] file(String path) {
        if (path.startsWith("/img/")) return images.get(path.substring(5).replace(".jpg", ""));
        Map<String, Object> v = find(voices, "id", path.substring(7).replace(".amr", ""));
        if (v == null) return null;
        // a silent AMR-NB clip of the record's length: the header, then 50 empty frames a second
        byte[] data = new byte[6 + 50 * num(v.get("length"))];
        Arrays.fill(data, (byte) 0x7C);
        System.arraycopy("#!AMR\n".getBytes(StandardCharsets.ISO_8859_1), 0, data, 0, 6);
        return data;
    }

    // ---- the web service ----

    private Object call(String m, Map<String, String> p, String host) {
        long now = System.currentTimeMillis();
        // the device and the user a request names (GetWarnList names its device as ID)
        Map<String, Object> d = device(n(p, p.containsKey("DeviceID") ? "DeviceID" : "ID"));
        Map<String, Object> u = find(users, "id", String.valueOf(n(p, p.containsKey("UserID") ? "UserID" : "ID")));
        Object id = d == null ? null : d.get("id");
        List<Object> arr = new ArrayList<>();
        switch (m) {
            case "Login": {
                String key = Long.toHexString(random.nextLong()) + Long.toHexString(random.nextLong());
                boolean byDevice = n(p, "LoginType") != 0;
                Map<String, Object> who = byDevice ? find(devices, "sn", s(p, "Name")) : find(users, "loginName", s(p, "Name"));
                if (who == null || !who.get("pass").equals(s(p, "Pass"))) return obj("state", 1001);
                keys.add(key);
                return byDevice ? obj("state", 0, "deviceInfo", obj("deviceID", who.get("id"), "deviceName", who.get("name"),
                        "sn", who.get("sn"), "model", who.get("model"), "timeZone", "8:00", "key2018", key))
                        : obj("state", 0, "userInfo", obj("userID", who.get("id"), "userName", who.get("name"), "loginName",
                        who.get("loginName"), "timeZone", who.get("timeZone"), "new201710", 0, "key2018", key));
            }
            case "RegisterCheck":
            case "ForgotCheck":
            case "Register":
            case "Forgot": {
                String phone = s(p, "phoneNumber"), slot = (m.startsWith("R") ? "R:" : "F:") + phone;
                Map<String, Object> who = find(users, "loginName", phone);
                who = who != null ? who : find(users, "phone", phone);
                String[] code = codes.get(slot);
                if (m.startsWith("R") == (who != null)) return obj("state", -2);
                if (m.endsWith("Check")) {
                    if (code != null && now - Long.parseLong(code[1]) < 60000) return obj("state", -3);
                    codes.put(slot, new String[] {String.format("%06d", random.nextInt(1000000)), String.valueOf(now)});
                    System.out.println("CODE " + phone + " " + codes.get(slot)[0]);
                    return obj("state", 1);
                }
                if (code == null || !code[0].equals(s(p, "checkNumber"))) return obj("state", -4);
                codes.remove(slot);
                if (now - Long.parseLong(code[1]) > 600000) return obj("state", -3);
                if (who != null) who.put("pass", s(p, "passWord"));
                else users.add(obj("id", nextId++, "parent", 0, "loginName", phone, "pass", s(p, "password"), "name", phone,
                        "timeZone", "8:00", "contact", "", "phone", phone, "email", "", "address", ""));
                return obj("state", 1);
            }
            case "GetDeviceList":
                for (Map<String, Object> o : devicesOf(n(p, "ID"), s(p, "IsAll").equals("true"))) {
                    arr.add(obj("id", o.get("id"), "name", o.get("name"), "sn", o.get("sn"), "sendCommand", o.get("sendCommand"),
                            "model", o.get("model"), "status", status(o)));
                }
                return arr.isEmpty() ? obj("state", 2002) : obj("state", 0, "arr", page(arr, p));
            case "AddDevice": {
                Map<String, Object> o = find(devices, "sn", s(p, "IMEI").trim());
                if (o == null || u == null) return obj("state", o == null ? -1 : -3);
                if (num(o.get("owner")) != 0) return obj("state", -2);
                o.putAll(obj("owner", u.get("id"), "name", s(p, "DeviceName")));
                return obj("state", 1);
            }
            case "GetMonitorByUserID":
                for (Map<String, Object> o : devicesOf(n(p, "UserID"), true)) {
                    Map<String, Object> at = live(o);
                    if (at != null) arr.add(framed(at, p));
                }
                return obj("state", arr.isEmpty() ? 2002 : 0, "devices", arr);
            case "GetTracking":
                return d == null || live(d) == null ? obj("state", 2002) : framed(live(d), p);
            case "GetAddressByLatlng": {
                double[] w = fromMap(Double.parseDouble(s(p, "Lat")), Double.parseDouble(s(p, "Lng")), p);
                return address(w[0], w[1]);
            }
            case "GetDevicesHistory2":
            case "GetDevicesHistory": {
                long from = time(s(p, "StartTime")), to = time(s(p, "EndTime"));
                List<double[]> tr = d == null ? List.of() : track(d);
                for (int i = 0; i < tr.size() && arr.size() < Math.max(1, n(p, "SelectCount")); i++) {
                    double[] v = tr.get(i);
                    int g = (int) v[5], lbs = n(p, "ShowLBS");
                    // a point is a stop when the next one is 10+ minutes later (the last: parked since)
                    long stm = ((i + 1 < tr.size() ? (long) tr.get(i + 1)[0] : now) - (long) v[0]) / 60000;
                    boolean stop = stm >= 10 && (i + 1 < tr.size() || v[3] == 0);
                    if (v[0] >= from && v[0] <= to && (g != 0 || (lbs & 1) != 0) && (g != 2 || (lbs & 2) != 0)) {
                        arr.add(framed(obj("pt", fmt((long) v[0]), "lng", coord(v[2]), "lat", coord(v[1]), "c", String.valueOf((int) v[4]),
                                "s", String.valueOf(v[3]), "stop", stop ? 1 : 0, "g", g, "stm", String.valueOf(stop ? stm : 0),
                                "battery", d.get("battery")), p));
                    }
                }
                return obj("state", arr.isEmpty() ? 2002 : 0, "devices", arr);
            }
            case "GetDeviceDetail2": {
                if (d == null) return obj("state", 2002);
                Map<String, Object> set = map(d, "settings");
                return obj("state", 0, "name", d.get("name"), "sn", d.get("sn"), "hireExpireTime", d.get("hireExpireTime"),
                        "carNum", d.get("carNum"), "type", d.get("type"), "phone", d.get("phone"), "userName", d.get("carUserName"),
                        "cellPhone", d.get("cellPhone"), "iccid", d.get("iccid"), "VOX", set.get("VOX"), "yckgj", set.get("POW"),
                        "dskgj", set.get("SPOF"), "gsmxh", d.get("gsm"), "gpsxh", d.get("gps"), "bdxh", d.get("bd"),
                        "uploadTime", set.get("uploadTime"), "isWifi", d.get("isWifi"), "isLbs", d.get("isLbs"));
            }
            case "UpdateDevice2": {
                if (d == null) return obj("state", 2002);
                String car = s(p, "CarNum").trim();
                for (Map<String, Object> o : devices) {
                    if (o != d && !car.isEmpty() && car.equalsIgnoreCase((String) o.get("carNum"))) return obj("state", 2003);
                }
                d.putAll(obj("name", s(p, "DeviceName"), "carNum", car, "phone", s(p, "PhoneNumbe"), "carUserName",
                        s(p, "CarUserName"), "cellPhone", s(p, "CellPhone"), "isLbs", s(p, "IsLBS"), "isWifi", s(p, "IsWIFI")));
                return obj("state", 2005);
            }
            case "SendCommandByAPP": {
                if (d == null) d = find(devices, "sn", s(p, "SN"));
                if (d == null || !d.get("online").equals(true)) return d == null ? "-1" : "-2";
                if (!COMMANDS.contains(s(p, "CommandType"))) return "-4";
                commands.add(obj("id", nextId, "device", d.get("id"), "commandType", s(p, "CommandType"), "paramter",
                        s(p, "Paramter"), "sent", now, "answered", 0L, "responseText", ""));
                return String.valueOf(nextId++);
            }
            case "GetResponse": {
                Map<String, Object> c = find(commands, "id", s(p, "CommandID"));
                return c == null ? obj("state", 2002) : command(c);
            }
            case "GetCommandList":
                for (Map<String, Object> c : commands) {
                    if (c.get("device").equals(id)) arr.add(0, command(c));
                }
                return arr.isEmpty() ? obj("state", 2002) : obj("state", 0, "resSize", arr.size(), "arr", page(arr, p));
            case "GetDeviceSetInfo": {
                if (d == null) return obj("state", 2002);
                Map<String, Object> r = obj("state", 0);
                r.putAll(map(d, "settings"));
                return r;
            }
            case "GetGeofence":
                for (Map<String, Object> g : fences) {
                    if (g.get("device").equals(id)) {
                        arr.add(framed(obj("geofenceID", g.get("id"), "fenceName", g.get("name"), "lng", g.get("lng"), "lat", g.get("lat"),
                                "radius", g.get("radius"), "createTime", fmt((Long) g.get("time")), "isInclusion", g.get("inclusion")), p));
                    }
                }
                return arr.isEmpty() ? obj("state", 2002) : obj("state", 0, "geofences", arr);
            case "SaveGeofence2": {
                Map<String, Object> g = n(p, "GeofenceID") == 0 ? obj("id", nextId, "device", id, "time", now)
                        : find(fences, "id", s(p, "GeofenceID"));
                if (d == null || g == null || !g.get("device").equals(id)) return "0";
                double[] w = fromMap(Double.parseDouble(s(p, "Lat")), Double.parseDouble(s(p, "Lng")), p);
                if (g.get("id").equals((long) nextId)) {
                    fences.add(g);
                    nextId++;
                }
                g.putAll(obj("name", s(p, "GeofenceName"), "lat", String.valueOf(w[0]), "lng", String.valueOf(w[1]), "radius", s(p, "Radius"),
                        "inclusion", n(p, "IsInclusion")));
                return String.valueOf(g.get("id"));
            }
            case "DelGeofence":
                return fences.remove(find(fences, "id", s(p, "GeofenceID"))) ? "1" : "0";
            case "GetWarnList":
                for (Map<String, Object> w : warns) {
                    if (w.get("device").equals(id)) {
                        long t = (Long) w.get("time");
                        arr.add(0, obj("id", w.get("id"), "createDate", fmt(t), "deviceDate", fmt(t - 5000), "name", d.get("name"),
                                "warn", w.get("text")));
                    }
                }
                return arr.isEmpty() ? obj("state", 2002) : obj("state", 0, "resSize", arr.size(), "arr", page(arr, p));
            case "ClearExceptionMessageByID":
                return warns.remove(find(warns, "id", s(p, "ExceptionID"))) ? "1" : "0";
            case "GetNewWarn": {
                // ID is a user (TypeID 0) or a device; the first poll (LastID 0) only learns the newest id,
                // so alarms older than the app's start are never notified
                int last = n(p, "LastID"), newest = last;
                List<Object> ids = new ArrayList<>();
                if (n(p, "TypeID") == 0) devicesOf(n(p, "ID"), true).forEach(o -> ids.add(o.get("id")));
                else ids.add((long) n(p, "ID"));
                for (Map<String, Object> w : warns) {
                    if (last > 0 && num(w.get("id")) > last && ids.contains(w.get("device"))) {
                        return obj("state", 0, "id", w.get("id"), "deviceID", w.get("device"), "warnTxt", w.get("text"),
                                "warnTime", fmt((Long) w.get("time")));
                    }
                    newest = Math.max(newest, num(w.get("id")));
                }
                return obj("state", 2002, "id", newest);
            }
            case "GetVoiceList":
            case "GetVoiceNew": {
                // the list pages newest first; the new ones (id > VoiceId) come oldest first
                boolean list = m.equals("GetVoiceList");
                Map<String, Object> at = d == null ? null : live(d);
                for (Map<String, Object> v : voices) {
                    if (!v.get("device").equals(id) || !list && num(v.get("id")) <= n(p, "VoiceId")) continue;
                    Map<String, Object> r = obj("VoiceId", String.valueOf(v.get("id")), "Path", host + "/voice/" + v.get("id") + ".amr",
                            "CreateTime", fmt((Long) v.get("time")), "Length", String.valueOf(v.get("length")), "Source", v.get("source"));
                    if (v.get("source").equals("1") && at != null) {
                        r.put("Address", address(Double.parseDouble((String) at.get("lat")), Double.parseDouble((String) at.get("lng"))));
                    }
                    arr.add(list ? 0 : arr.size(), r);
                }
                // a page past the last one has no data either
                List<Object> rows = list ? page(arr, p) : arr;
                return rows.isEmpty() ? obj("state", 2002) : obj("state", 0, "arr", rows);
            }
            case "DelVoice":
                return voices.remove(find(voices, "id", s(p, "VoiceID"))) ? "1" : "0";
            case "GetDeviceAnzhuangImg": {
                if (d == null) return obj("state", 2002);
                Map<String, Object> r = obj("state", 0);
                for (int i = 1; i <= 4; i++) {
                    r.put("img" + i, images.containsKey(d.get("sn") + "/" + i) ? host + "/img/" + d.get("sn") + "/" + i + ".jpg" : "");
                }
                return r;
            }
            case "GetDeviceDetail":
                return d == null ? obj("state", 2002) : obj("state", 0, "sn", d.get("sn"), "name", d.get("name"), "model", d.get("model"));
            case "GetOBDIndex":
            case "GetOBDData": {
                if (d == null || d.get("obd") == null) return obj("state", 2002);
                Map<String, Object> r = new LinkedHashMap<>(map(d, "obd"));
                if (m.equals("GetOBDIndex")) r.keySet().retainAll(Set.of("fdjzs", "cs", "dpdy", "fdjfh", "lqywd", "sjyh"));
                return r;
            }
            case "GetOBDHistory": {
                // the trips are the track's stretches between parking gaps, with the seeded OBD figures
                List<Object> data = d == null ? null : list(d, "obdTrips");
                List<double[]> tr = data == null ? List.of() : track(d);
                String day = s(p, "StartDates").replace('/', '-');
                DateTimeFormatter hm = DateTimeFormatter.ofPattern("HH:mm");
                for (int i = 0, start = 0, k = 0; i < tr.size(); i++) {
                    if (i + 1 < tr.size() && tr.get(i + 1)[0] - tr.get(i)[0] < 600000) continue;
                    double[] a = tr.get(start), b = tr.get(i);
                    if (i > start && fmt((long) a[0]).startsWith(day)) {
                        arr.add(obj("id", num(id) * 100 + k + 1, "startTime", local((long) a[0]).format(hm), "endTime",
                                local((long) b[0]).format(hm), "startAddress", address(a[1], a[2]), "endAddress", address(b[1], b[2]),
                                "obdData", data.get(k % data.size())));
                    }
                    k += i > start ? 1 : 0;
                    start = i + 1;
                }
                return obj("Code", arr.isEmpty() ? 0 : 1, "arr", arr);
            }
            case "GetOBDDetection": {
                if (d == null || d.get("faults") == null) return obj("state", 2002);
                int count = 0;
                for (Object g : list(seed, "obdGroups")) {
                    List<Object> faults = new ArrayList<>();
                    for (List<Object> f : (List<List<Object>>) d.get("faults")) {
                        if (f.get(0).equals(g)) faults.add(obj("code", f.get(1), "desc", f.get(2)));
                    }
                    count += faults.size();
                    arr.add(obj("name", g, "faults", faults));
                }
                return obj("state", 0, "score", Math.max(0, 100 - 8 * count), "checkTime", fmt(now), "groups", arr);
            }
            case "GetUserInfo":
                return u == null ? obj("state", 2002) : obj("state", 0, "name", u.get("name"), "loginName", u.get("loginName"),
                        "contact", u.get("contact"), "phone", u.get("phone"), "email", u.get("email"), "address", u.get("address"));
            case "UpdateUserInfo2":
                if (u == null) return "0";
                u.putAll(obj("name", s(p, "UserName"), "contact", s(p, "Contact"), "phone", s(p, "CellPhone"), "email", s(p, "Email"),
                        "address", s(p, "Address")));
                return "1";
            case "UpdateUserPass":
            case "UpdateDevicePass": {
                // "1" changed, "0" wrong old password
                Map<String, Object> o = m.equals("UpdateUserPass") ? u : d;
                if (o == null || !o.get("pass").equals(s(p, "OldPass"))) return "0";
                o.put("pass", s(p, "NewPass"));
                return "1";
            }
            case "GetUserDevices":
                // the user first, then the users right below it
                for (Map<String, Object> o : users) {
                    if (o == u || o.get("parent").equals(u == null ? null : u.get("id"))) {
                        arr.add(o == u ? 0 : arr.size(), obj("userID", o.get("id"), "userName", o.get("name"), "parentID",
                                o.get("parent"), "loginName", o.get("loginName")));
                    }
                }
                return u == null ? obj("state", 2002) : obj("state", 0, "userState", 0, "userList", arr);
            case "GetDeviceStatus":
                return d == null ? obj("state", 2002) : obj("state", 0, "dataContext", status(d) + "-" + d.get("battery") + "-" + d.get("locked"));
            case "AddWarn":
                return String.valueOf(d == null ? -1 : addWarn(num(id), s(p, "Text"), now));
            default: // ExpireKey
                expireKeys();
                return "1";
        }
    }

    /** a stored command as GetResponse and GetCommandList give it */
    private static Map<String, Object> command(Map<String, Object> c) {
        long at = (Long) c.get("answered");
        return obj("state", 0, "id", c.get("id"), "commandType", c.get("commandType"), "paramter", c.get("paramter"),
                "sendTime", fmt((Long) c.get("sent")), "isResponse", at > 0 ? 1 : 0, "responseText", c.get("responseText"),
                "responseTime", at > 0 ? fmt(at) : "");
    }

    /** an online device answers each command 2 s after it was sent, and the command takes effect then */
    private void settleCommands() {
        for (Map<String, Object> c : commands) {
            Map<String, Object> d = device(num(c.get("device")));
            long sent = (Long) c.get("sent");
            if ((Long) c.get("answered") != 0 || !d.get("online").equals(true) || System.currentTimeMillis() - sent < 2000) continue;
            String type = (String) c.get("commandType"), param = (String) c.get("paramter");
            String[] two = (param + "-").split("-", 2);
            Map<String, Object> set = map(d, "settings");
            c.put("answered", sent + 2000);
            c.put("responseText", type + " OK");
            if (type.startsWith("LOCK")) d.put("locked", type.equals("LOCK1") ? 1 : 0);
            else if (type.equals("S7101")) set.put("centerPhone", param);
            else if (type.equals("S7102")) set.putAll(obj("sos1", two[0], "sos2", two[1].replaceFirst("-$", "")));
            else if (type.equals("D1")) set.put("uploadTime", param);
            else if (type.matches("NOR|SAV|TIM")) set.put("WorkMode", type.equals("NOR") ? "A" : type.equals("SAV") ? "B" : "C");
            else if (type.equals("REC")) voices.add(obj("id", nextId++, "device", d.get("id"), "time", sent + 2000, "length", 10, "source", "1"));
            if (type.matches("TIM|VOX|VAM|SPD|POW|SPOF|OBD00\\d\\d")) set.put(type, param);
        }
    }

    // ---- state helpers ----

    private int addWarn(int device, String text, long time) {
        warns.add(obj("id", nextId, "device", device, "text", text, "time", time));
        return nextId++;
    }

    private Map<String, Object> device(int id) {
        return find(devices, "id", String.valueOf(id));
    }

    /** the devices a user owns, with those of the users below it when all is set */
    private List<Map<String, Object>> devicesOf(int userId, boolean all) {
        List<Map<String, Object>> r = new ArrayList<>();
        for (Map<String, Object> d : devices) {
            for (Map<String, Object> u = find(users, "id", String.valueOf(d.get("owner"))); u != null;
                    u = all ? find(users, "id", String.valueOf(u.get("parent"))) : null) {
                if (num(u.get("id")) == userId) {
                    r.add(d);
                    break;
                }
            }
        }
        return r;
    }

    private static List<double[]> track(Map<String, Object> d) {
        return (List<double[]>) d.get("track");
    }

    /** 0 never located, 1 moving, 2 stationary, 3 offline */
    private static String status(Map<String, Object> d) {
        List<double[]> tr = track(d);
        return tr.isEmpty() ? "0" : !d.get("online").equals(true) ? "3" : tr.get(tr.size() - 1)[3] > 0 ? "1" : "2";
    }

    /** the latest position: an online device reports it right now, an offline one at its last fix */
    private Map<String, Object> live(Map<String, Object> d) {
        List<double[]> tr = track(d);
        if (tr.isEmpty()) return null;
        double[] v = tr.get(tr.size() - 1);
        long now = System.currentTimeMillis();
        boolean stop = v[3] == 0;
        return obj("state", 0, "id", d.get("id"), "name", d.get("name"), "positionTime",
                fmt(d.get("online").equals(true) ? now : (long) v[0]), "lng", coord(v[2]), "lat", coord(v[1]), "course",
                String.valueOf((int) v[4]), "speed", String.valueOf(v[3]), "isStop", stop ? 1 : 0, "isGPS", (int) v[5],
                "stm", String.valueOf(stop ? (now - (long) v[0]) / 60000 : 0), "status", status(d), "battery", d.get("battery"));
    }

    /** the nearest seeded place, with the distance when it is not right there */
    private String address(double lat, double lng) {
        String best = String.format(Locale.ROOT, "%.5f,%.5f", lat, lng);
        double min = Double.MAX_VALUE;
        for (List<Object> pl : (List<List<Object>>) seed.get("places")) {
            double la = ((Number) pl.get(1)).doubleValue(), dLa = Math.toRadians(la - lat);
            double dLo = Math.toRadians(((Number) pl.get(2)).doubleValue() - lng);
            double h = Math.pow(Math.sin(dLa / 2), 2) + Math.cos(Math.toRadians(lat)) * Math.cos(Math.toRadians(la))
                    * Math.pow(Math.sin(dLo / 2), 2);
            double m = 2 * 6371000 * Math.asin(Math.sqrt(h));
            if (m < min) {
                min = m;
                best = m < 100 ? (String) pl.get(0) : Math.round(m) + " m from " + pl.get(0);
            }
        }
        return best;
    }

    // ---- map frames: WGS-84 ⇄ GCJ-02 ⇄ BD-09 by the published formulas ----

    /** the row with its WGS-84 lat/lng turned into the request's map frame */
    private static Map<String, Object> framed(Map<String, Object> r, Map<String, String> p) {
        double[] m = toMap(Double.parseDouble((String) r.get("lat")), Double.parseDouble((String) r.get("lng")), p);
        r.put("lat", coord(m[0]));
        r.put("lng", coord(m[1]));
        return r;
    }

    private static boolean baidu(Map<String, String> p) {
        String t = s(p, "MapType").trim();
        return t.equals("1") || t.equalsIgnoreCase("Baidu");
    }

    /** {lat, lng} in the map frame for a WGS-84 position */
    private static double[] toMap(double lat, double lng, Map<String, String> p) {
        double[] g = gcj(lat, lng);
        if (!baidu(p)) return g;
        double x = g[1], y = g[0], z = Math.sqrt(x * x + y * y) + 0.00002 * Math.sin(y * X_PI);
        double t = Math.atan2(y, x) + 0.000003 * Math.cos(x * X_PI);
        return new double[] {z * Math.sin(t) + 0.006, z * Math.cos(t) + 0.0065};
    }

    /** WGS-84 for a position in the map frame (the forward formulas undone by refining) */
    private static double[] fromMap(double lat, double lng, Map<String, String> p) {
        double[] w = {lat, lng};
        for (int i = 0; i < 6; i++) {
            double[] g = toMap(w[0], w[1], p);
            w[0] += lat - g[0];
            w[1] += lng - g[1];
        }
        return w;
    }

    /** the WGS-84 → GCJ-02 offset, applied inside China only */
    private static double[] gcj(double lat, double lng) {
        if (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271) return new double[] {lat, lng};
        double x = lng - 105, y = lat - 35, pi = Math.PI, r = Math.toRadians(lat), m = 1 - EE * Math.pow(Math.sin(r), 2);
        double wave = (20 * Math.sin(6 * x * pi) + 20 * Math.sin(2 * x * pi)) * 2 / 3;
        double dLat = -100 + 2 * x + 3 * y + 0.2 * y * y + 0.1 * x * y + 0.2 * Math.sqrt(Math.abs(x)) + wave
                + (20 * Math.sin(y * pi) + 40 * Math.sin(y / 3 * pi) + 160 * Math.sin(y / 12 * pi) + 320 * Math.sin(y / 30 * pi)) * 2 / 3;
        double dLng = 300 + x + 2 * y + 0.1 * x * x + 0.1 * x * y + 0.1 * Math.sqrt(Math.abs(x)) + wave
                + (20 * Math.sin(x * pi) + 40 * Math.sin(x / 3 * pi) + 150 * Math.sin(x / 12 * pi) + 300 * Math.sin(x / 30 * pi)) * 2 / 3;
        return new double[] {lat + dLat * 180 / (A * (1 - EE) / (m * Math.sqrt(m)) * pi),
                lng + dLng * 180 / (A / Math.sqrt(m) * Math.cos(r) * pi)};
    }

    // ---- small utilities ----

    /** a JSON object from name/value pairs (ints kept as Long, as the JSON reader gives them) */
    static Map<String, Object> obj(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1] instanceof Integer ? Long.valueOf((Integer) kv[i + 1]) : kv[i + 1]);
        }
        return m;
    }

    /** the row whose field reads as the text */
    private static Map<String, Object> find(List<Map<String, Object>> rows, String field, String value) {
        for (Map<String, Object> r : rows) {
            if (String.valueOf(r.get(field)).equals(value)) return r;
        }
        return null;
    }

    private static <T> List<T> list(Map<String, Object> m, String k) {
        return (List<T>) m.get(k);
    }

    private static Map<String, Object> map(Map<String, Object> m, String k) {
        return (Map<String, Object>) m.get(k);
    }

    /** the PageNo-th page of PageCount rows */
    private static List<Object> page(List<Object> l, Map<String, String> p) {
        int size = n(p, "PageCount"), from = Math.min(l.size(), Math.max(0, n(p, "PageNo") - 1) * Math.max(size, 0));
        return size <= 0 ? l : l.subList(from, Math.min(l.size(), from + size));
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : (int) Double.parseDouble(String.valueOf(o));
    }

    private static String s(Map<String, String> p, String name) {
        return p.getOrDefault(name, "");
    }

    private static int n(Map<String, String> p, String name) {
        String v = s(p, name).trim();
        return v.isEmpty() || v.equals("false") ? 0 : v.equals("true") ? 1 : num(v);
    }

    private static String coord(double v) {
        return String.format(Locale.ROOT, "%.6f", v);
    }

    private static LocalDateTime local(long ms) {
        return LocalDateTime.ofInstant(Instant.ofEpochMilli(ms), ZoneId.systemDefault());
    }

    static String fmt(long ms) {
        return local(ms).format(TIME);
    }

    /** "yyyy/MM/dd HH:mm:ss" or "yyyy-MM-dd HH:mm:ss" */
    private static long time(String s) {
        LocalDateTime t = LocalDateTime.parse(s.trim().replace('/', '-'), TIME);
        return t.atZone(ZoneId.systemDefault()).toInstant().toEpochMilli();
    }

    private static List<Element> children(Node parent) {
        List<Element> r = new ArrayList<>();
        for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) r.add((Element) n);
        }
        return r;
    }

    private static String local(Node n) {
        return n.getLocalName() != null ? n.getLocalName() : n.getNodeName().replaceFirst(".*:", "");
    }

    private static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
    }
}
