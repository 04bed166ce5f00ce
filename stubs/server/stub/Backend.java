/*
 * Serves the app's HTTP calls from memory: start builds one Backend from data.json and binds it to
 * an http and an https server, and handle routes each request by path. A GET returns an uploaded
 * image, a file under /img/, or a small HTML page naming the path. Other requests merge query and
 * body into one map, look up the session member by token, and pass both to a per-path method whose
 * map answer is sent as JSON. Logins, pending friend requests, friendships, messages and uploads
 * grow for the life of the process.
 */
package stub;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Stands in for the app's servers (www.app.example, www.app-server.example, www.service.example,
 * api.backend.example, www.shop.example), none of which can be had here. One handler on
 * 127.0.0.1, port 80 (http) and 443 (https, with the keystore that the build makes), state in
 * memory, seeded from data.json beside this file. stubs/hosts maps the five names here.
 */
public class Backend implements HttpHandler {

    private static final String DIR = "stubs/server/";
    private static boolean started;

    static class Member {
        int memberId;
        String mobilePhone, password, nickName, minImgPath;
    }

    static class Friendship {
        int memberId, friendId;
        String remark;
    }

    static class Msg {
        int fromMemberId, friendId, model;
        String fromMemberName, fromMemberHeadimg, toMemberId, content, jsonData;
        long createDate;
    }

    static class Data {
        List<Member> members;
        List<Friendship> friends;
        List<Msg> messages;
        List<JsonObject> tribes, orders;
    }

    private final Gson gson = new Gson();
    private final Data data;
    private final Map<String, Member> tokens = new HashMap<>();
    /**
     * Pending friend requests by id, each a pair of sender and receiver member ids;
     * acceptFriendRequest removes the entry, so accepting the same id a second time fails.
     */
    private final Map<String, int[]> requests = new HashMap<>();
    private final Set<String> tribeMembers = new HashSet<>();
    private final Map<String, byte[]> uploads = new HashMap<>();

    private Backend() throws IOException {
        data = gson.fromJson(new InputStreamReader(new FileInputStream(DIR + "data.json"), StandardCharsets.UTF_8), Data.class);
    }

    /** Starts both servers once; a port already served by this JVM counts as started. */
    public static synchronized void start() throws Exception {
        if (started) {
            return;
        }
        try {
            Backend backend = new Backend();
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
            HttpsServer https = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
            char[] password = System.getProperty("javax.net.ssl.trustStorePassword").toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            keyStore.load(new FileInputStream(System.getProperty("javax.net.ssl.trustStore")), password);
            KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            keys.init(keyStore, password);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(keys.getKeyManagers(), null, null);
            // sets up the JDK's TLS classes now, before Robolectric puts Conscrypt first among the providers
            ssl.createSSLEngine();
            https.setHttpsConfigurator(new HttpsConfigurator(ssl));
            for (HttpServer server : new HttpServer[]{http, https}) {
                server.createContext("/", backend);
                server.start();
            }
        } catch (BindException e) {
            // another class loader of this JVM (a Robolectric sandbox) serves these ports already
        }
        started = true;
    }

    @Override
    public synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
        if ("GET".equals(exchange.getRequestMethod())) {
            File file = new File(DIR + path);
            byte[] image = uploads.containsKey(path) ? uploads.get(path)
                    : path.startsWith("/img/") && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
            if (image != null) {
                send(exchange, 200, URLConnection.guessContentTypeFromName(path), image);
            } else {
                String page = "<html><head><title>" + path + "</title></head><body><h1>" + path + "</h1></body></html>";
                send(exchange, 200, "text/html; charset=utf-8", page.getBytes(StandardCharsets.UTF_8));
            }
            return;
        }
        // Query and body are joined with & into one map, and a key in the body overrides the same
        // key in the query because it is put last; a missing query gives the text null, which has
        // no = and is dropped.
        Map<String, String> p = contentType.startsWith("multipart/") ? new HashMap<>()
                : form(exchange.getRequestURI().getRawQuery() + "&" + new String(body, StandardCharsets.UTF_8));
        // a session token counts only over https
        Member me = exchange instanceof HttpsExchange ? tokens.get(p.containsKey("usertoken") ? p.get("usertoken") : p.get("token")) : null;
        Object answer;
        switch (path) {
            case "/mobile/login":
                answer = login(p.get("loginName"), p.get("password"));
                break;
            case "/mobile/get_userInfo":
                answer = memberInfo(member(p.get("mobilePhone")), "该会员不存在");
                break;
            case "/mobile/userInfo":
                answer = memberInfo(me, "请先登录");
                break;
            case "/friend/sendMsg":
                answer = sendFriendRequest(me, member(Integer.parseInt(p.get("friendId"))), p.get("msg"));
                break;
            case "/friend/addFriend":
                answer = acceptFriendRequest(p.get("friendId"));
                break;
            case "/friend/ajaxList":
                answer = friendList(me);
                break;
            case "/tribe/ajaxList":
                answer = map("success", true, "list", data.tribes);
                break;
            case "/chat/joingroup":
                answer = joinTribe(me, p.get("id"));
                break;
            case "/chat/recentmsg":
                answer = recentMessages(me);
                break;
            case "/chat/savemsg":
                answer = saveMessage(me, p.get("fromMemberId"), p.get("toMemberId"), p.get("content"));
                break;
            case "/order/ajaxdetail":
            case "/tradeorder/ajaxdetail":
                answer = me == null ? map("success", false, "msg", "请先登录") : order(p.get("orderId"));
                break;
            case "/upload/batchUpload":
                answer = upload(contentType, body);
                break;
            default:
                send(exchange, 404, "text/plain", "no such path".getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(exchange, 200, "application/json; charset=utf-8", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
    }

    private Object login(String loginName, String password) {
        Member m = member(loginName);
        if (m == null || !m.password.equals(password)) {
            return map("code", 0, "msg", "手机号或密码错误");
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, m);
        return map("code", 1, "msg", "登录成功", "token", token);
    }

    private Object memberInfo(Member m, String error) {
        if (m == null) {
            return map("code", 0, "msg", error);
        }
        return map("code", 1, "json", map("memberId", m.memberId, "nickName", m.nickName, "minImgPath", m.minImgPath));
    }

    private Object sendFriendRequest(Member me, Member friend, String msg) {
        if (me == null || friend == null) {
            return map("success", false);
        }
        String requestId = "request" + (requests.size() + 1);
        requests.put(requestId, new int[]{me.memberId, friend.memberId});
        // The request id is stored as the message's jsonData; /friend/addFriend takes it back in
        // its friendId field.
        addMessage(me, friend, me.nickName + "请求添加您为好友：" + msg, 1, requestId);
        return map("success", true);
    }

    private Object acceptFriendRequest(String requestId) {
        int[] request = requests.remove(requestId);
        if (request == null) {
            return map("success", false, "msg", "好友请求不存在或已处理");
        }
        // i=0 stores sender to receiver and i=1 receiver to sender, so each side's friendList
        // shows the other.
        for (int i = 0; i < 2; i++) {
            Friendship friendship = new Friendship();
            friendship.memberId = request[i];
            friendship.friendId = request[1 - i];
            data.friends.add(friendship);
        }
        return map("success", true, "msg", "你们已经是好友了");
    }

    private Object friendList(Member me) {
        if (me == null) {
            return map("success", false);
        }
        List<Object> list = new ArrayList<>();
        for (Friendship f : data.friends) {
            if (f.memberId == me.memberId) {
                Member friend = member(f.friendId);
                list.add(map("friendId", f.friendId, "nickName", friend.nickName, "headImg", friend.minImgPath, "remark", f.remark));
            }
        }
        return map("success", true, "data", list);
    }

    private Object joinTribe(Member me, String tribeId) {
        for (JsonObject tribe : data.tribes) {
            if (me != null && tribe.get("id").getAsString().equals(tribeId)) {
                tribeMembers.add(me.memberId + ":" + tribeId);
                return map("success", true);
            }
        }
        return map("success", false);
    }

    /** The member's messages, newest first, friendId naming the other member; a friend request only for its receiver. */
    private Object recentMessages(Member me) {
        if (me == null) {
            return map("success", false);
        }
        List<Msg> list = new ArrayList<>();
        for (Msg m : data.messages) {
            boolean toMe = m.toMemberId.equals(me.memberId + "");
            if (toMe || m.model == 0 && m.fromMemberId == me.memberId) {
                Msg seen = gson.fromJson(gson.toJson(m), Msg.class);
                Member from = member(m.fromMemberId);
                seen.fromMemberName = from.nickName;
                seen.fromMemberHeadimg = from.minImgPath;
                seen.friendId = toMe ? m.fromMemberId : Integer.parseInt(m.toMemberId);
                list.add(seen);
            }
        }
        list.sort((a, b) -> Long.compare(b.createDate, a.createDate));
        return map("success", true, "data", list);
    }

    /** A chat message sent by the token's member to the other member of the conversation. */
    private Object saveMessage(Member me, String fromMemberId, String toMemberId, String content) {
        if (me == null) {
            return map("success", false);
        }
        String other = fromMemberId.equals(me.memberId + "") ? toMemberId : fromMemberId;
        addMessage(me, member(Integer.parseInt(other)), content, 0, null);
        return map("success", true);
    }

    private Object order(String orderId) {
        for (JsonObject order : data.orders) {
            if (order.get("orderId").getAsString().equals(orderId)) {
                return map("success", true, "data", order);
            }
        }
        return map("success", false, "msg", "订单不存在");
    }

    /** Stores the multipart field imgFile; the paths go back as a JSON text, as the page expects them. */
    private Object upload(String contentType, byte[] body) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9);
        // boundary= is nine characters long, so the substring starts at the boundary token;
        // ISO-8859-1 maps each byte to one char and back, so file bytes survive the split.
        for (String part : new String(body, StandardCharsets.ISO_8859_1).split(Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd > 0 && part.substring(0, headerEnd).contains("name=\"imgFile\"")) {
                String path = "/upload/" + (uploads.size() + 1) + ".png";
                uploads.put(path, part.substring(headerEnd + 4, part.length() - 2).getBytes(StandardCharsets.ISO_8859_1));
                return map("success", true, "imgPaths", gson.toJson(Collections.singletonList(path)));
            }
        }
        return map("success", false, "msg", "没有上传文件");
    }

    private void addMessage(Member from, Member to, String content, int model, String jsonData) {
        Msg m = new Msg();
        m.fromMemberId = from.memberId;
        m.toMemberId = to.memberId + "";
        m.content = content;
        m.createDate = new Date().getTime();
        m.model = model;
        m.jsonData = jsonData;
        data.messages.add(m);
    }

    private Member member(String mobilePhone) {
        for (Member m : data.members) {
            if (m.mobilePhone.equals(mobilePhone)) {
                return m;
            }
        }
        return null;
    }

    private Member member(int memberId) {
        for (Member m : data.members) {
            if (m.memberId == memberId) {
                return m;
            }
        }
        return null;
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    private static Map<String, String> form(String text) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
            }
        }
        return form;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }
}
