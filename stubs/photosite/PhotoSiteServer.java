/*
 * Stand-in for the photo web site (a server the app reaches at photo.example:88): a small HTTP server on
 * 127.0.0.1 with the data of stubs/photosite/site.txt and the image files of stubs/photosite/images. It serves the
 * login POST (/user/Service.asmx/IPTV2, form field xmlString), the XML-RPC methods the app calls (/xmlrpc) and the
 * image files (/photos/<photo id>.<ext>). Tests and the start send the app's HTTP here with the JVM properties
 * http.proxyHost/http.proxyPort.
 */
package photosite;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public final class PhotoSiteServer {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final File dir;
    private final HttpServer server;
    private final List<String[]> users = new ArrayList<>();   // id, name, password
    private final List<String[]> albums = new ArrayList<>();  // id, owner, access, recommended, password, created, updated, name
    private final List<String[]> photos = new ArrayList<>();  // id, album, file, created, name, description
    private final Map<String, Integer> tokens = new HashMap<>();
    private final List<Map<String, Object>> syncs = new ArrayList<>(); // user (Integer) + the entry's strings
    private int lastSyncId;
    private final SecureRandom random = new SecureRandom();

    private PhotoSiteServer(File dir) throws IOException {
        this.dir = dir;
        for (String line : Files.readAllLines(new File(dir, "site.txt").toPath(), StandardCharsets.UTF_8)) {
            String[] f = line.split("\\|", -1);
            String[] rest = Arrays.copyOfRange(f, 1, f.length);
            if (f[0].equals("user")) users.add(rest);
            else if (f[0].equals("album")) albums.add(rest);
            else if (f[0].equals("photo")) photos.add(rest);
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/user/Service.asmx/IPTV2", this::login);
        server.createContext("/xmlrpc", this::xmlrpc);
        server.createContext("/photos/", this::image);
        server.start();
    }

    /** Starts the site with the data in stubs/photosite (relative to the working folder, the project's root). */
    public static PhotoSiteServer start() throws IOException {
        return new PhotoSiteServer(new File("stubs/photosite"));
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Forgets the sign-ins and sync entries made since the start. */
    public synchronized void reset() {
        tokens.clear();
        syncs.clear();
        lastSyncId = 0;
    }

    // ---- login: form field xmlString holds <WebLogin> with <UserName> and <Password> ----

    private void login(HttpExchange ex) throws IOException {
        String name = null;
        String password = null;
        for (String pair : new String(read(ex.getRequestBody()), StandardCharsets.UTF_8).split("&")) {
            if (pair.startsWith("xmlString=")) {
                try {
                    Document doc = parse(URLDecoder.decode(pair.substring(10), "UTF-8"));
                    name = text(doc.getDocumentElement(), "UserName");
                    password = text(doc.getDocumentElement(), "Password");
                } catch (Exception e) {
                    // no login XML: no token
                }
            }
        }
        Integer user = null;
        for (String[] u : users) {
            if (u[1].equals(name) && u[2].equals(password)) user = Integer.valueOf(u[0]);
        }
        String reply;
        if (user == null) {
            reply = "<WebLoginResult><Result>1</Result><Message>wrong user name or password</Message></WebLoginResult>";
        } else {
            byte[] b = new byte[16];
            random.nextBytes(b);
            StringBuilder token = new StringBuilder();
            for (byte x : b) token.append(String.format("%02x", x));
            synchronized (this) {
                tokens.put(token.toString(), user);
            }
            reply = "<WebLoginResult><Result>0</Result><Token>" + token + "</Token><UserId>" + user
                    + "</UserId></WebLoginResult>";
        }
        send(ex, 200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"utf-8\"?>" + reply).getBytes(StandardCharsets.UTF_8));
    }

    // ---- images ----

    private void image(HttpExchange ex) throws IOException {
        String last = ex.getRequestURI().getPath().substring("/photos/".length());
        String[] photo = find(photos, last.replaceFirst("\\..*", ""));
        if (photo == null || !last.equals(photo[0] + ext(photo[2]))) {
            send(ex, 404, "text/plain", "no such photo".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(ex, 200, photo[2].endsWith(".png") ? "image/png" : "image/jpeg",
                Files.readAllBytes(new File(new File(dir, "images"), photo[2]).toPath()));
    }

    // ---- XML-RPC ----

    private void xmlrpc(HttpExchange ex) throws IOException {
        String body;
        try {
            Document doc = parse(new String(read(ex.getRequestBody()), StandardCharsets.UTF_8));
            Element call = doc.getDocumentElement();
            List<Object> params = new ArrayList<>();
            Element ps = child(call, "params");
            if (ps != null) {
                for (Element p : children(ps)) params.add(decode(child(p, "value")));
            }
            Object result = call(text(call, "methodName"), params, "http://" + ex.getRequestHeaders().getFirst("Host"));
            body = "<methodResponse><params><param>" + encode(result) + "</param></params></methodResponse>";
        } catch (Exception e) {
            Map<String, Object> fault = new LinkedHashMap<>();
            fault.put("faultCode", 1);
            fault.put("faultString", String.valueOf(e.getMessage()));
            body = "<methodResponse><fault>" + encode(fault) + "</fault></methodResponse>";
        }
        send(ex, 200, "text/xml; charset=utf-8",
                ("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" + body).getBytes(StandardCharsets.UTF_8));
    }

    private synchronized Object call(String method, List<Object> p, String site) {
        switch (method) {
        case "photo.getRecommended": {
            List<String[]> list = new ArrayList<>();
            for (String[] a : albums) if (a[3].equals("yes")) list.add(a);
            return page("albums", list, (Integer) p.get(0), (Integer) p.get(1), a -> album(a, site));
        }
        case "photo.getPhotoAlbums": {
            List<String[]> list = new ArrayList<>();
            for (String[] a : albums) if (a[1].equals(String.valueOf(p.get(1)))) list.add(a);
            return page("albums", list, (Integer) p.get(2), (Integer) p.get(3), a -> album(a, site));
        }
        case "photo.getPhotos": {
            String[] album = openAlbum(String.valueOf(p.get(1)), (String) p.get(0), (String) p.get(2));
            return page("photos", photosOf(album[0]), (Integer) p.get(3), (Integer) p.get(4), ph -> {
                Map<String, Object> m = photo(ph);
                m.put("photo", site + "/photos/" + ph[0] + ext(ph[2]));
                return m;
            });
        }
        case "photo.getPhoto": {
            String[] ph = find(photos, String.valueOf(p.get(1)));
            if (ph == null) throw new IllegalArgumentException("no such photo");
            openAlbum(ph[1], (String) p.get(0), (String) p.get(2));
            Map<String, Object> m = photo(ph);
            m.put("url", site + "/photos/" + ph[0] + ext(ph[2]));
            return m;
        }
        case "photo.addSync": {
            Integer user = tokens.get(p.get(0));
            if (user == null || String.valueOf(p.get(2)).isEmpty()) return Boolean.FALSE;
            String now = date(0);
            Map<String, Object> s = new LinkedHashMap<>();
            s.put("user", user);
            s.put("id", String.valueOf(++lastSyncId));
            s.put("source", p.get(2)); // the account (url) the client shows, not the type in p.get(1)
            s.put("created_at", now);
            s.put("updated_at", now);
            syncs.add(s);
            return Boolean.TRUE;
        }
        case "photo.getSync": {
            Integer user = tokens.get(p.get(0));
            if (user == null) throw new IllegalArgumentException("not signed in");
            List<Object> list = new ArrayList<>();
            for (Map<String, Object> s : syncs) {
                if (s.get("user").equals(user)) {
                    Map<String, Object> m = new LinkedHashMap<>(s);
                    m.remove("user");
                    list.add(m);
                }
            }
            Map<String, Object> r = new LinkedHashMap<>();
            r.put("count", list.size());
            r.put("sync", list);
            return r;
        }
        case "photo.delSync": {
            Integer user = tokens.get(p.get(0));
            return syncs.removeIf(s -> s.get("user").equals(user) && s.get("id").equals(String.valueOf(p.get(1))));
        }
        default:
            throw new IllegalArgumentException("no such method " + method);
        }
    }

    /** The album if the viewer (token) owns it or it is public or the password is right, else a fault. */
    private String[] openAlbum(String id, String token, String password) {
        String[] a = find(albums, id);
        if (a == null) throw new IllegalArgumentException("no such album");
        if (a[2].equals("protected") && !a[1].equals(String.valueOf(tokens.get(token))) && !a[4].equals(password)) {
            throw new IllegalArgumentException("album is protected");
        }
        return a;
    }

    private Map<String, Object> album(String[] a, String site) {
        List<String[]> ps = photosOf(a[0]);
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.valueOf(a[0]));
        m.put("name", a[7]);
        m.put("cover", ps.isEmpty() || a[2].equals("protected") ? "" : site + "/photos/" + ps.get(0)[0] + ext(ps.get(0)[2]));
        m.put("photo_count", ps.size());
        m.put("access", a[2]);
        m.put("created_at", date(Integer.parseInt(a[5])));
        m.put("updated_at", date(Integer.parseInt(a[6])));
        return m;
    }

    private Map<String, Object> photo(String[] ph) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("id", Integer.valueOf(ph[0]));
        m.put("name", ph[4]);
        m.put("description", ph[5]);
        m.put("created_at", date(Integer.parseInt(ph[3])));
        return m;
    }

    private List<String[]> photosOf(String albumId) {
        List<String[]> list = new ArrayList<>();
        for (String[] ph : photos) if (ph[1].equals(albumId)) list.add(ph);
        return list;
    }

    /** {total, key: the rows from offset, at most limit of them (all when limit is 0 or less)}. */
    private static Map<String, Object> page(String key, List<String[]> rows, int offset, int limit,
            java.util.function.Function<String[], Object> item) {
        List<Object> items = new ArrayList<>();
        int end = limit <= 0 ? rows.size() : Math.min(rows.size(), offset + limit);
        for (int i = Math.max(0, offset); i < end; i++) items.add(item.apply(rows.get(i)));
        Map<String, Object> r = new LinkedHashMap<>();
        r.put("total", rows.size());
        r.put(key, items);
        return r;
    }

    private static String[] find(List<String[]> rows, String id) {
        for (String[] r : rows) if (r[0].equals(id)) return r;
        return null;
    }

    private static String ext(String file) {
        return file.substring(file.lastIndexOf('.'));
    }

    private static String date(int daysAgo) {
        SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        f.setTimeZone(TimeZone.getTimeZone("UTC"));
        return f.format(new Date(System.currentTimeMillis() - daysAgo * DAY_MS));
    }

    // ---- XML-RPC values ----

    private static Object decode(Element value) {
        Element typed = children(value).isEmpty() ? null : children(value).get(0);
        if (typed == null) return value.getTextContent();
        String t = typed.getTextContent().trim();
        switch (typed.getTagName()) {
        case "int": case "i4": return Integer.valueOf(t);
        case "boolean": return t.equals("1");
        case "double": return Double.valueOf(t);
        case "nil": return null;
        case "string": return typed.getTextContent();
        case "array": {
            List<Object> list = new ArrayList<>();
            for (Element v : children(child(typed, "data"))) list.add(decode(v));
            return list;
        }
        case "struct": {
            Map<String, Object> m = new LinkedHashMap<>();
            for (Element member : children(typed)) m.put(text(member, "name"), decode(child(member, "value")));
            return m;
        }
        default: throw new IllegalArgumentException("unknown type " + typed.getTagName());
        }
    }

    private static String encode(Object o) {
        StringBuilder b = new StringBuilder("<value>");
        if (o instanceof Integer) {
            b.append("<int>").append(o).append("</int>");
        } else if (o instanceof Boolean) {
            b.append("<boolean>").append((Boolean) o ? 1 : 0).append("</boolean>");
        } else if (o instanceof List) {
            b.append("<array><data>");
            for (Object v : (List<?>) o) b.append(encode(v));
            b.append("</data></array>");
        } else if (o instanceof Map) {
            b.append("<struct>");
            for (Map.Entry<?, ?> e : ((Map<?, ?>) o).entrySet()) {
                b.append("<member><name>").append(e.getKey()).append("</name>").append(encode(e.getValue())).append("</member>");
            }
            b.append("</struct>");
        } else {
            b.append("<string>").append(String.valueOf(o).replace("&", "&amp;").replace("<", "&lt;")).append("</string>");
        }
        return b.append("</value>").toString();
    }

    // ---- helpers ----

    private static Document parse(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder()
                .parse(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8)));
    }

    private static List<Element> children(Element e) {
        List<Element> list = new ArrayList<>();
        for (Node n = e.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element) list.add((Element) n);
        }
        return list;
    }

    private static Element child(Element e, String name) {
        for (Element c : children(e)) if (c.getTagName().equals(name)) return c;
        return null;
    }

    private static String text(Element e, String name) {
        Element c = child(e, name);
        return c == null ? null : c.getTextContent().trim();
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0;) out.write(buf, 0, n);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
