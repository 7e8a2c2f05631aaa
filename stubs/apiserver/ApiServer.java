// Stands in for the app's API server (the school's server at 203.0.113.x and www.jollyclass.com):
// answers, by path, every request the app's protocol classes send, computing each reply from an
// in-memory Store. The app reaches it through -Dhttp.proxyHost/-Dhttp.proxyPort.
package apiserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.time.DayOfWeek;
import java.time.Instant;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.YearMonth;
import java.time.ZoneId;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import apiserver.Store.*;

/**
 * Runs an HTTP server on the loopback address with daemon worker threads, so it does not keep the
 * JVM alive. For each request, handle first serves a stored file when the collapsed path starts
 * with one of three upload prefixes. Otherwise it gathers parameters from the query and then from
 * a multipart or URL-encoded body. It calls route while holding the store's lock, the same lock
 * AppTestBase.launch takes to hold replies back. route returns a map that Gson writes as JSON,
 * with code 0 on success. A null from route falls back to a file under /api/ or a 404 JSON error,
 * and a RuntimeException becomes a 500.
 */
public class ApiServer {
    static final int SIZE = 10;
    static final String[] WEEK = {"星期一", "星期二", "星期三", "星期四", "星期五", "星期六", "星期日"};
    static final DateTimeFormatter DAY = DateTimeFormatter.ofPattern("yyyy-MM-dd");
    static final ZoneId ZONE = ZoneId.systemDefault();
    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    /** Everything this server holds; tests may read and change it. */
    public final Store store;
    private final HttpServer server;
    private final ExecutorService pool;

    private ApiServer(int port) throws IOException {
        store = Store.load();
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "apiserver");
            t.setDaemon(true);
            return t;
        });
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(pool);
        server.createContext("/", this::handle);
        server.start();
    }

    /** Starts a server with fresh seed data on the port (0 = a free one). */
    public static ApiServer start(int port) {
        try {
            return new ApiServer(port);
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        pool.shutdownNow();
    }

    public static void main(String[] args) throws InterruptedException {
        ApiServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("ApiServer listening on port " + s.getPort());
        new CountDownLatch(1).await();
    }

    /** One request: its collapsed path, method, and parameters from the query and the body. */
    static class Req {
        String path, method;
        final Map<String, String> params = new HashMap<>(), fileNames = new HashMap<>();
        final Map<String, byte[]> files = new HashMap<>();

        String get(String k) {
            return params.get(k);
        }

        /** The value, or null when absent, empty or the text "null". */
        String val(String k) {
            String v = params.get(k);
            return v == null || v.isEmpty() || v.equals("null") ? null : v;
        }

        String str(String k) {
            String v = params.get(k);
            return v == null ? "" : v;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath().replaceAll("/+", "/");
            for (String pre : new String[]{"/kindergarten/uploads/", "/api/resource/mv/", "/api/resource/mvimg/"}) {
                if (path.startsWith(pre)) {
                    byte[] f = store.files.get(path.substring(pre.length()));
                    send(ex, f == null ? 404 : 200, type(path), f == null ? new byte[0] : f);
                    return;
                }
            }
            Req q = new Req();
            q.path = path;
            q.method = ex.getRequestMethod();
            form(ex.getRequestURI().getRawQuery(), q.params);
            byte[] body = ex.getRequestBody().readAllBytes();
            String contentType = ex.getRequestHeaders().getFirst("Content-Type");
            Matcher boundary = Pattern.compile("boundary=\"?([^\";]+)").matcher(contentType == null ? "" : contentType);
            if (contentType != null && contentType.toLowerCase().startsWith("multipart/") && boundary.find()) {
                multipart(body, boundary.group(1), q);
            } else if (body.length > 0) {
                form(new String(body, StandardCharsets.UTF_8), q.params);
            }
            Object reply;
            synchronized (store) {
                reply = route(q);
            }
            if (reply == null) {
                byte[] f = path.startsWith("/api/") ? store.files.get(path.substring(5)) : null;
                if (f != null) {
                    send(ex, 200, type(path), f);
                } else {
                    send(ex, 404, type(".json"), GSON.toJson(err(404, "no such path")).getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
            send(ex, 200, type(".json"), GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, type(".json"), GSON.toJson(err(500, String.valueOf(e))).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.sendResponseHeaders(status, head || b.length == 0 ? -1 : b.length);
        if (!head) {
            ex.getResponseBody().write(b);
        }
    }

    static String type(String path) {
        String suffix = path.substring(path.lastIndexOf('.') + 1).toLowerCase();
        switch (suffix) {
            case "png": return "image/png";
            case "jpg": case "jpeg": return "image/jpeg";
            case "mp4": return "video/mp4";
            case "html": return "text/html; charset=utf-8";
            case "json": return "application/json; charset=utf-8";
            case "apk": return "application/vnd.android.package-archive";
            default: return "application/octet-stream";
        }
    }

    static void form(String encoded, Map<String, String> params) {
        if (encoded == null || encoded.isEmpty()) {
            return;
        }
        for (String kv : encoded.split("&")) {
            int i = kv.indexOf('=');
            params.put(decode(i < 0 ? kv : kv.substring(0, i)), i < 0 ? "" : decode(kv.substring(i + 1)));
        }
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return s;
        }
    }

    static void multipart(byte[] body, String boundary, Req q) {
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        byte[] blank = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            int next = indexOf(body, delim, start);
            int headerEnd = indexOf(body, blank, start);
            if (next < 0 || headerEnd < 0 || headerEnd > next) {
                return;
            }
            String headers = new String(body, start, headerEnd - start, StandardCharsets.UTF_8);
            byte[] data = Arrays.copyOfRange(body, headerEnd + 4, Math.max(headerEnd + 4, next - 2));
            String name = attr(headers, "name"), fileName = attr(headers, "filename");
            if (fileName != null) {
                q.files.put(name, data);
                q.fileNames.put(name, fileName);
            } else if (name != null) {
                q.params.put(name, new String(data, StandardCharsets.UTF_8));
            }
            pos = next;
        }
    }

    static String attr(String headers, String name) {
        Matcher m = Pattern.compile("[; ]" + name + "=\"([^\"]*)\"").matcher(headers);
        return m.find() ? m.group(1) : null;
    }

    static int indexOf(byte[] h, byte[] n, int from) {
        outer:
        for (int i = from; i <= h.length - n.length; i++) {
            for (int j = 0; j < n.length; j++) {
                if (h[i + j] != n[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }

    static Map<String, Object> m(Object... kv) {
        Map<String, Object> r = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            r.put((String) kv[i], kv[i + 1]);
        }
        return r;
    }

    static Map<String, Object> ok(Object... kv) {
        Map<String, Object> r = m("code", 0);
        r.putAll(m(kv));
        return r;
    }

    static Map<String, Object> err(int code, String msg) {
        return m("code", code, "msg", msg);
    }

    static int num(String s, int def) {
        try {
            return Integer.parseInt(s.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    static <T> List<T> slice(List<T> l, int page, int size) {
        int from = (Math.max(1, page) - 1) * size;
        return from >= l.size() ? new ArrayList<>() : l.subList(from, Math.min(l.size(), from + size));
    }

    /** One page (curpage, 1-based, 10 a page) of l, mapped. */
    static <T> List<Object> page(List<T> l, Req q, Function<T, Object> f) {
        return slice(l, num(q.get("curpage"), 1), SIZE).stream().map(f).collect(Collectors.toList());
    }

    static int pages(int n) {
        return Math.max(1, (n + SIZE - 1) / SIZE);
    }

    static <T extends Timed> List<T> newest(Stream<T> s) {
        return s.sorted(Comparator.comparingLong((T t) -> t.lasttime).reversed()).collect(Collectors.toList());
    }

    static <T> List<T> newestFirst(List<T> l) {
        List<T> r = new ArrayList<>(l);
        Collections.reverse(r);
        return r;
    }

    /** Reads yyyy-MM-dd, yyyy-M-d, yyyyMMdd, yyyy-MM (day 1) or epoch ms; null if none fits. */
    static LocalDate date(String v) {
        if (v == null) {
            return null;
        }
        List<String> g = Arrays.stream(v.split("\\D+")).filter(x -> !x.isEmpty()).collect(Collectors.toList());
        try {
            if (g.size() == 1 && g.get(0).length() == 8) {
                return LocalDate.parse(g.get(0), DateTimeFormatter.BASIC_ISO_DATE);
            }
            if (g.size() == 1 && g.get(0).length() >= 10) {
                return Instant.ofEpochMilli(Long.parseLong(g.get(0))).atZone(ZONE).toLocalDate();
            }
            if (g.size() >= 2) {
                return LocalDate.of(Integer.parseInt(g.get(0)), Integer.parseInt(g.get(1)), g.size() > 2 ? Integer.parseInt(g.get(2)) : 1);
            }
        } catch (RuntimeException e) {
            // not a date
        }
        return null;
    }

    static long ms(LocalDate d) {
        return d.atStartOfDay(ZONE).toInstant().toEpochMilli();
    }

    static LocalDate day(long ms) {
        return Instant.ofEpochMilli(ms).atZone(ZONE).toLocalDate();
    }

    static String ext(String fn, String def) {
        String e = fn == null || fn.lastIndexOf('.') < 0 ? "" : fn.substring(fn.lastIndexOf('.')).toLowerCase();
        return e.matches("\\.[a-z0-9]{1,5}") ? e : def;
    }

    /** The albums of a class by day, newest day first. */
    TreeMap<LocalDate, List<Album>> albumDays(String classid) {
        TreeMap<LocalDate, List<Album>> r = new TreeMap<>(Comparator.reverseOrder());
        for (Album a : newest(store.albums.stream().filter(a -> Objects.equals(a.classid, classid)))) {
            r.computeIfAbsent(day(a.lasttime), k -> new ArrayList<>()).add(a);
        }
        return r;
    }

    Object albumInfo(Album a) {
        return m("id", a.id, "name", a.name, "lasttime", String.valueOf(a.lasttime), "memo", a.memo == null ? "" : a.memo,
                "picturePath", a.images.isEmpty() ? "" : a.images.get(0), "count", String.valueOf(a.images.size()),
                "upCount", String.valueOf(a.likes.size() + a.ups));
    }

    Object lessons(List<Lesson> all, String key, Req q) {
        List<Lesson> l = newest(all.stream().filter(x -> Objects.equals(x.classid, q.get("classid"))));
        return ok("totalpages", pages(l.size()), key, page(l, q, x -> m("id", x.id, "title", x.title, "detail", x.detail,
                "username", x.username, "lasttime", x.lasttime)));
    }

    Object lessonDetail(List<Lesson> all, String id) {
        Lesson x = all.stream().filter(c -> String.valueOf(c.id).equals(id)).findFirst().orElse(null);
        return x == null ? err(1, "不存在") : ok("detail", x.detail);
    }

    Comment comment(Req q) {
        Comment c = new Comment();
        c.id = store.nextId++;
        c.userid = q.get("userid");
        c.content = q.str("content");
        c.lasttime = System.currentTimeMillis();
        return c;
    }

    void link(String userid, String studentid, String relative, String flag) {
        Link l = new Link();
        l.userid = userid;
        l.studentid = studentid;
        l.relative = relative;
        l.guardianflag = flag;
        store.links.add(l);
    }

    Object route(Req q) {
        Store s = store;
        long now = System.currentTimeMillis();
        String uid = q.get("userid");
        User u = uid == null ? null : s.users.get(uid);
        String sid = q.get("studentid");
        Student st = sid == null ? null : s.students.get(sid);
        switch (q.path) {
            case "/api/parent/RelativeRegister": {
                if (s.users.values().stream().anyMatch(x -> Objects.equals(x.phone, q.get("phone")))) {
                    return err(1, "该手机号已注册");
                }
                User n = new User();
                n.id = s.newId();
                n.phone = q.get("phone");
                n.password = q.get("password");
                s.users.put(n.id, n);
                return ok("userid", n.id);
            }
            case "/api/parent/ParentLogin": {
                User n = s.users.values().stream().filter(x -> Objects.equals(x.phone, q.get("phone"))).findFirst().orElse(null);
                if (n == null || !Objects.equals(n.password, q.get("password"))) {
                    return err(1, "手机号或密码错误");
                }
                return ok("userid", n.id);
            }
            case "/api/parent/PhoneValidate":
                if (u == null || !Objects.equals(u.password, q.get("oldpassword"))) {
                    return err(1, "原密码错误");
                }
                u.password = q.get("newpassword");
                return ok("userid", u.id);
            case "/api/public/ckLogin":
                s.logins.add(new String[]{uid, q.get("os")});
                return ok();
            case "/api/parent/UserLogo":
                return u == null ? err(1, "用户不存在") : ok("logo", s.logoOf(uid), "name", u.name, "userid", u.id);
            case "/api/parent/UserLogoUpdate":
                if (u == null) {
                    return err(1, "用户不存在");
                }
                if (q.val("newlogo") != null) {
                    u.logo = q.get("newlogo");
                }
                if (q.val("name") != null) {
                    u.name = q.get("name");
                }
                return ok("userid", u.id);
            case "/api/public/DeviceToken":
                if (q.val("token") != null) {
                    s.tokens.computeIfAbsent(q.get("id"), k -> new LinkedHashSet<>()).add(q.get("token"));
                }
                return ok();
            case "/api/public/cancelToken": {
                Set<String> t = s.tokens.get(q.get("id"));
                if (t != null) {
                    t.remove(q.get("token"));
                    if (t.isEmpty()) {
                        s.tokens.remove(q.get("id"));
                    }
                }
                return ok();
            }
            case "/api/public/VertionUpdate":
                return ok("vertion", s.version.vertion, "path", s.version.path, "content", s.version.content);

            case "/api/parent/StudentAdd": {
                if (u == null) {
                    return err(1, "用户不存在");
                }
                Student n = new Student();
                n.id = s.newId();
                n.plnumber = s.newPlnumber();
                n.name = q.str("name");
                n.gender = q.str("gender");
                LocalDate b = date(q.get("birthdate"));
                n.birthDate = b == null ? "" : String.valueOf(ms(b));
                n.nation = q.str("nation");
                n.residence = q.str("residence");
                n.address = q.str("address");
                n.logo = q.str("logo");
                s.students.put(n.id, n);
                link(uid, n.id, "", "1");
                return ok();
            }
            case "/api/parent/StudentDetail":
                return st == null ? err(1, "宝宝不存在") : ok("student", st);
            case "/api/parent/StudentModify": {
                if (st == null) {
                    return err(1, "宝宝不存在");
                }
                st.name = q.val("name") != null ? q.get("name") : st.name;
                st.gender = q.val("gender") != null ? q.get("gender") : st.gender;
                st.nation = q.val("nation") != null ? q.get("nation") : st.nation;
                st.residence = q.val("residence") != null ? q.get("residence") : st.residence;
                st.address = q.val("address") != null ? q.get("address") : st.address;
                st.logo = q.val("logo") != null ? q.get("logo") : st.logo;
                LocalDate b = date(q.val("birthdate"));
                st.birthDate = b != null ? String.valueOf(ms(b)) : st.birthDate;
                return ok();
            }
            case "/api/parent/RelativeMapStudentList": {
                List<Object> all = new ArrayList<>(), in = new ArrayList<>(), out = new ArrayList<>();
                for (Link l : s.links) {
                    Student x = s.students.get(l.studentid);
                    if (!Objects.equals(l.userid, uid) || x == null) {
                        continue;
                    }
                    Clazz c = s.clazz(x.classid);
                    School sc = c == null ? null : s.school(c.schoolid);
                    Object info = m("schoolid", x.schoolid, "classid", x.classid, "studentid", x.id,
                            "schoolname", sc == null ? null : sc.name, "classname", c == null ? null : c.name,
                            "studentname", x.name, "guardianflag", l.guardianflag);
                    all.add(info);
                    (c == null ? out : in).add(info);
                }
                return ok("students", all, "instudent", in, "outstudent", out);
            }
            case "/api/parent/RelativeMapStudent": {
                Student x = s.students.values().stream().filter(y -> y.plnumber.equals(q.get("number"))).findFirst().orElse(null);
                if (u == null || x == null) {
                    return err(1, "邀请码不存在");
                }
                if (s.links.stream().anyMatch(l -> l.userid.equals(uid) && l.studentid.equals(x.id))) {
                    return err(1, "已关联该宝宝");
                }
                link(uid, x.id, q.str("relative"), "0");
                return ok();
            }
            case "/api/parent/RelativeUnmapStudent":
                return s.links.removeIf(l -> Objects.equals(l.userid, uid) && Objects.equals(l.studentid, sid)) ? ok() : err(1, "未关联该宝宝");

            case "/api/kaoqin/StudentStatus": {
                if (st == null) {
                    return err(1, "宝宝不存在");
                }
                LocalDate today = LocalDate.now();
                String d = today.format(DAY);
                Map<String, Object> r = ok("date", d, "time", "", "state", "0", "reason", "");
                for (int i = 1; i <= 8; i++) {
                    r.put("time" + i, 0L);
                }
                Leave l = s.leaves.stream().filter(x -> x.studentid.equals(sid) && x.date.equals(d)).findFirst().orElse(null);
                Attendance a = s.attendance.stream().filter(x -> Objects.equals(x.classid, st.classid)).findFirst().orElse(null);
                if (l != null) {
                    r.put("state", "2");
                    r.put("reason", l.reason);
                } else if (a != null) {
                    for (int i = 0; i < 8 && i < a.times.length; i++) {
                        if (a.times[i] != null && !a.times[i].isEmpty()) {
                            r.put("time" + (i + 1), today.atTime(LocalTime.parse(a.times[i])).atZone(ZONE).toInstant().toEpochMilli());
                            r.put("time", a.times[i]);
                        }
                    }
                    r.put("state", (long) r.get("time3") != 0 ? "1" : "0");
                }
                return r;
            }
            case "/api/kaoqin/StudentHappy": {
                LocalDate d = date(q.get("date"));
                if (st == null || d == null) {
                    return err(1, "请假失败");
                }
                String ds = d.format(DAY);
                if (s.leaves.stream().anyMatch(x -> x.studentid.equals(sid) && x.date.equals(ds))) {
                    return err(2, "你的宝宝已经请过假");
                }
                Leave l = new Leave();
                l.studentid = sid;
                l.userid = uid;
                l.date = ds;
                l.reason = q.str("reason");
                s.leaves.add(l);
                return ok();
            }

            case "/api/parent/SchoolSearch": {
                String c = q.str("content").trim();
                return ok("schools", s.schools.stream().filter(x -> x.name.contains(c) || x.address.contains(c) || x.contact.contains(c))
                        .collect(Collectors.toList()));
            }
            case "/api/parent/ClassSearch":
                return ok("cls", s.classes.stream().filter(c -> c.schoolid.equals(q.get("schoolid")))
                        .map(c -> m("classid", c.id, "classname", c.name, "schoolid", c.schoolid, "name", c.teacher,
                                "tel", c.tel, "count", String.valueOf(c.count), "isTopTeacher", c.isTopTeacher))
                        .collect(Collectors.toList()));
            case "/api/parent/SchoolJoinRequest": {
                Clazz c = s.clazz(q.get("classid"));
                if (st == null || c == null || (q.val("schoolid") != null && !c.schoolid.equals(q.get("schoolid")))) {
                    return err(1, "申请失败");
                }
                Join j = new Join();
                j.userid = uid;
                j.schoolid = c.schoolid;
                j.classid = c.id;
                j.studentid = sid;
                j.time = now;
                s.joins.add(j);
                if (!c.id.equals(st.classid)) {
                    Clazz old = s.clazz(st.classid);
                    if (old != null) {
                        old.count--;
                    }
                    c.count++;
                    st.classid = c.id;
                    st.schoolid = c.schoolid;
                }
                return ok();
            }
            case "/api/parent/SchoolJoinStatus": {
                if (st == null) {
                    return err(1, "宝宝不存在");
                }
                Clazz c = s.clazz(st.classid);
                if (c == null) {
                    return ok();
                }
                School sc = s.school(c.schoolid);
                return ok("schoolname", sc.name, "classname", c.name, "schoolid", sc.id, "classid", c.id,
                        "schoolcontact", sc.contact, "schooladdress", sc.address);
            }

            case "/api/teacher/NoticeList": {
                List<Notice> l = newest(s.notices.stream().filter(n -> Objects.equals(n.type, q.get("type")) && Objects.equals(n.typeid, q.get("id"))));
                return ok("totalpages", pages(l.size()), "notices", page(l, q, n -> m("title", n.title, "picturepath", n.picturepath,
                        "lasttime", n.lasttime, "id", n.id)));
            }
            case "/api/teacher/NoticeDetail": {
                Notice n = s.notices.stream().filter(x -> String.valueOf(x.id).equals(q.get("noticeid"))).findFirst().orElse(null);
                return n == null ? err(1, "公告不存在") : ok("title", n.title, "picturepath", n.picturepath, "detail", n.detail,
                        "username", n.username, "lasttime", n.lasttime, "id", n.id);
            }
            case "/api/teacher/NoticePublish": {
                Notice n = new Notice();
                n.id = s.nextId++;
                n.type = q.str("type");
                n.typeid = q.str("id");
                n.title = q.str("title");
                n.picturepath = q.str("picturepath");
                n.detail = q.str("detail");
                n.username = u != null ? s.nameOf(uid) : q.str("userid");
                n.lasttime = now;
                s.notices.add(n);
                return ok();
            }
            case "/api/teacher/NoticeDelete":
                return s.notices.removeIf(n -> String.valueOf(n.id).equals(q.get("noticeid"))) ? ok() : err(1, "公告不存在");

            case "/api/parent/InfosList": {
                List<News> l = newest(s.news.stream());
                return ok("news", page(l, q, n -> m("id", n.id, "title", n.title, "picturePath", n.picturePath, "lasttime", n.lasttime)),
                        "totalpages", pages(l.size()));
            }
            case "/api/parent/InfoDetail": {
                News n = s.news.stream().filter(x -> String.valueOf(x.id).equals(q.get("infoid"))).findFirst().orElse(null);
                return n == null ? err(1, "资讯不存在") : ok("id", n.id, "title", n.title, "picturepath", n.picturePath,
                        "detail", n.detail, "lasttime", n.lasttime);
            }

            case "/api/teacher/AlbumList": {
                LocalDate d = date(q.get("date"));
                LocalDate from = d == null ? LocalDate.now() : d;
                List<Object> data = new ArrayList<>();
                LocalDate last = null;
                for (Map.Entry<LocalDate, List<Album>> e : albumDays(q.get("classid")).tailMap(from, true).entrySet()) {
                    if (data.size() == 5) {
                        break;
                    }
                    last = e.getKey();
                    data.add(m("date", last.format(DAY), "week", WEEK[last.getDayOfWeek().getValue() - 1],
                            "albums", e.getValue().stream().map(this::albumInfo).collect(Collectors.toList())));
                }
                return ok("nextdate", (last == null ? from : last.minusDays(1)).format(DAY), "data", data);
            }
            case "/api/teacher/AlbumMonth": {
                List<YearMonth> months = albumDays(q.get("classid")).keySet().stream().map(YearMonth::from).distinct().collect(Collectors.toList());
                List<Object> data = new ArrayList<>();
                for (YearMonth ym : months) {
                    data.add(m("id", data.size() + 1, "classid", q.get("classid"), "time", ym.toString(),
                            "m", String.valueOf(ym.getMonthValue()), "y", String.valueOf(ym.getYear())));
                }
                return ok("data", data);
            }
            case "/api/teacher/AlbumMonthList": {
                LocalDate d = date(q.get("date"));
                YearMonth ym = YearMonth.from(d == null ? LocalDate.now() : d);
                return ok("data", albumDays(q.get("classid")).entrySet().stream().filter(e -> YearMonth.from(e.getKey()).equals(ym))
                        .map(e -> m("list", e.getValue().stream().map(this::albumInfo).collect(Collectors.toList()), "date", e.getKey().format(DAY)))
                        .collect(Collectors.toList()));
            }
        }
        Album a = s.album(q.get("albumid"));
        switch (q.path) {
            case "/api/teacher/AlbumUp":
            case "/api/teacher/ImageList":
            case "/api/teacher/AlbumCommentList":
            case "/api/teacher/AlbumCommentPublish":
            case "/api/teacher/AlbumLook":
            case "/api/teacher/AlbumCancel":
            case "/api/teacher/recordList":
                if (a == null) {
                    return err(1, "相册不存在");
                }
        }
        switch (q.path) {
            case "/api/teacher/AlbumUp":
                a.ups++;
                return ok();
            case "/api/teacher/ImageList": {
                if (uid != null) {
                    a.viewers.add(uid);
                }
                List<Object> images = new ArrayList<>();
                for (String p : a.images) {
                    images.add(m("id", images.size() + 1, "path", p, "lasttime", a.lasttime));
                }
                return ok("images", images, "user", List.of(m("count", a.images.size(), "user_ID", a.userid, "time", a.lasttime,
                        "islook", a.likes.contains(uid) ? 1 : 0, "name", a.uploader, "logo", a.logo, "look", a.viewers.size(),
                        "good", a.likes.size() + a.ups)));
            }
            case "/api/teacher/AlbumCommentList":
                return ok("totalpages", pages(a.comments.size()), "comments", page(a.comments, q, c -> m("id", c.id,
                        "name", s.nameOf(c.userid), "content", c.content, "lasttime", c.lasttime)));
            case "/api/teacher/AlbumCommentPublish":
                a.comments.add(comment(q));
                return ok();
            case "/api/teacher/AlbumLook":
                ("1".equals(q.get("type")) ? a.viewers : a.likes).add(uid);
                return ok();
            case "/api/teacher/AlbumCancel":
                a.likes.remove(uid);
                return ok();
            case "/api/teacher/recordList":
                return ok("data", ("2".equals(q.get("type")) ? a.likes : a.viewers).stream()
                        .map(x -> m("id", x, "name", s.nameOf(x))).collect(Collectors.toList()));

            case "/api/teacher/CoursekList":
                return lessons(s.courses, "courses", q);
            case "/api/teacher/HomeworkList":
                return lessons(s.homework, "homeworks", q);
            case "/api/teacher/CoursekDetial":
                return lessonDetail(s.courses, q.get("courseid"));
            case "/api/teacher/HomeworkDetail":
                return lessonDetail(s.homework, q.get("homworkid"));

            case "/api/mv/MvList": {
                int type = num(q.get("type"), 1);
                List<Video> l = newest(s.videos.stream().filter(v -> v.type == type && Objects.equals(v.typeid, q.get("typeid"))));
                return ok("totalpages", pages(l.size()), "mvlist", page(l, q, v -> m("title", v.title == null ? "" : v.title,
                        "detail", v.detail == null ? "" : v.detail, "img_url", v.img_url, "mv_url", v.mv_url,
                        "lasttime", String.valueOf(v.lasttime), "count", String.valueOf(v.likes.size()),
                        "commentNum", String.valueOf(v.comments.size()), "iscount", v.likes.contains(uid) ? "1" : "0",
                        "mvid", String.valueOf(v.mvid), "logo", v.userid != null ? s.logoOf(v.userid) : v.logo,
                        "name", v.userid != null ? s.nameOf(v.userid) : v.name)));
            }
            case "/api/mv/MvPublish": {
                Video v = new Video();
                v.mvid = s.nextId++;
                v.type = num(q.get("type"), 2);
                v.typeid = q.get("typeid");
                v.userid = uid;
                v.title = q.str("title");
                v.detail = q.str("detail");
                v.mv_url = q.str("mv_url");
                v.img_url = q.str("img_url");
                v.lasttime = now;
                s.videos.add(v);
                return ok();
            }
            case "/api/MvUpload": {
                byte[] f = q.files.get("uploadedfile");
                if (f == null) {
                    return "POST".equals(q.method) ? err(1, "没有文件") : ok();
                }
                String id = s.newId(), mv = "mv" + id + ext(q.fileNames.get("uploadedfile"), ".mp4"), img = "mvimg" + id + ".png";
                s.files.put(mv, f);
                s.files.put(img, Store.placeholder(img));
                return ok("url", List.of(mv, img), "mv_url", mv, "img_url", img);
            }
            case "/api/parent/ImageUpload": {
                byte[] f = q.files.get("pic");
                if (f == null) {
                    return err(1, "没有文件");
                }
                String name = "img" + s.newId() + ext(q.fileNames.get("pic"), ".jpg");
                s.files.put(name, f);
                return ok("url", List.of(name));
            }
        }
        Video v = s.video(q.get("mvid"));
        switch (q.path) {
            case "/api/mv/MvLook":
            case "/api/mv/MvCancel":
            case "/api/mv/MvCommentList":
            case "/api/mv/MvCommentPublish":
            case "/api/mv/MvDelete":
                if (v == null) {
                    return err(1, "视频不存在");
                }
        }
        switch (q.path) {
            case "/api/mv/MvLook":
                v.likes.add(uid);
                return ok();
            case "/api/mv/MvCancel":
                v.likes.remove(uid);
                return ok();
            case "/api/mv/MvCommentList":
                return ok("comments", page(v.comments, q, c -> m("id", String.valueOf(c.id), "logo", s.logoOf(c.userid),
                        "name", s.nameOf(c.userid), "content", c.content, "lasttime", String.valueOf(c.lasttime))),
                        "totalpages", pages(v.comments.size()));
            case "/api/mv/MvCommentPublish":
                v.comments.add(comment(q));
                return ok();
            case "/api/mv/MvDelete":
                if (!Objects.equals(v.userid, uid)) {
                    return err(1, "只能删除自己的视频");
                }
                s.videos.remove(v);
                return ok();

            case "/api/parent/QuestionAdd": {
                Question x = new Question();
                x.id = s.newId();
                x.userid = uid;
                x.title = q.str("title");
                x.content = q.str("content");
                x.lasttime = now;
                s.questions.add(x);
                return ok();
            }
            case "/api/parent/QuestionList": {
                List<Question> l = newestFirst(s.questions);
                return ok("questions", page(l, q, x -> m("id", x.id, "title", x.title,
                        "phone", s.users.containsKey(x.userid) ? s.users.get(x.userid).phone : "", "lasttime", x.lasttime)),
                        "totalpages", String.valueOf(pages(l.size())));
            }
        }
        Question qu = s.questions.stream().filter(x -> x.id.equals(q.get("questionid"))).findFirst().orElse(null);
        switch (q.path) {
            case "/api/parent/QuestionDetail":
                return qu == null ? err(1, "问题不存在") : ok("id", qu.id, "title", qu.title, "content", qu.content, "lasttime", qu.lasttime);
            case "/api/parent/QuestionDel":
                if (qu == null || !Objects.equals(qu.userid, uid)) {
                    return err(1, "删除失败");
                }
                s.questions.remove(qu);
                s.answers.removeIf(x -> x.questionid.equals(qu.id));
                return ok();
            case "/api/parent/AnswerListList": {
                List<Answer> l = s.answers.stream().filter(x -> x.questionid.equals(q.get("questionid"))).collect(Collectors.toList());
                return ok("totalpages", pages(l.size()), "questions", page(l, q, x -> m("id", x.id, "content", x.content, "lasttime", x.lasttime)));
            }
            case "/api/parent/AnswerAdd": {
                if (qu == null) {
                    return err(1, "问题不存在");
                }
                Answer x = new Answer();
                x.id = s.newId();
                x.questionid = qu.id;
                x.userid = uid;
                x.content = q.str("content");
                x.lasttime = now;
                s.answers.add(x);
                return ok();
            }

            case "/api/parent/StudentRecordAdd": {
                Diary r = new Diary();
                r.id = s.newId();
                r.studentid = sid;
                r.userid = uid;
                r.title = q.str("title");
                r.content = q.str("content");
                r.image = q.val("image") == null ? "" : q.get("image");
                r.time = now;
                s.records.add(r);
                return ok("userid", uid);
            }
            case "/api/parent/StudentRecordList": {
                List<Diary> l = newestFirst(s.records.stream().filter(r -> Objects.equals(r.studentid, sid)).collect(Collectors.toList()));
                return ok("totalpages", pages(l.size()), "record", page(l, q, r -> {
                    LocalDate d = day(r.time);
                    return m("id", r.id, "title", r.title, "content", r.content, "image", r.image, "time", r.time,
                            "years", d.getYear(), "months", d.getMonthValue(), "days", d.getDayOfMonth());
                }));
            }
            case "/api/parent/StudentRecordDetial": {
                Diary r = s.records.stream().filter(x -> x.id.equals(q.get("recordid"))).findFirst().orElse(null);
                return r == null ? err(1, "日记不存在") : ok("id", num(r.id, 0), "title", r.title, "content", r.content, "image", r.image);
            }
            case "/api/parent/StudentRecordDel":
                return s.records.removeIf(r -> r.id.equals(q.get("recordid"))) ? ok() : err(1, "日记不存在");

            case "/api/recipes/recipesList": {
                int weekOffset;
                switch (q.str("week")) {
                    case "onweek": weekOffset = -1; break;
                    case "thisweek": weekOffset = 0; break;
                    case "nextweek": weekOffset = 1; break;
                    default: return err(1, "week 不对");
                }
                LocalDate monday = LocalDate.now().with(DayOfWeek.MONDAY).plusWeeks(weekOffset);
                TreeMap<Integer, List<Object>> days = new TreeMap<>();
                for (int d = 1; d <= 5; d++) {
                    days.put(d, new ArrayList<>());
                }
                for (Recipe r : s.recipes) {
                    if (r.week == weekOffset && Objects.equals(r.schoolid, q.get("schoolid"))) {
                        days.computeIfAbsent(r.day, k -> new ArrayList<>()).add(m("id", r.id, "title", r.title,
                                "img", r.img == null ? "" : r.img, "content", r.content,
                                "time", ms(monday.plusDays(r.day - 1)), "schoolid", num(r.schoolid, 0)));
                    }
                }
                return ok("data", days.entrySet().stream().map(e -> m("week", WEEK[e.getKey() - 1],
                        "date", monday.plusDays(e.getKey() - 1).format(DAY), "gifted", e.getValue())).collect(Collectors.toList()));
            }

            case "/api/learntoday/FindLearnToday": {
                String type = q.str("type"), creator = q.str("creator"), cls = q.str("class_id");
                List<Learn> l = newest(s.learn.stream().filter(x -> (cls.isEmpty() || cls.equals(x.class_id))
                        && (type.isEmpty() || String.valueOf(x.type).equals(type)) && (creator.isEmpty() || creator.equals(x.creator))));
                return ok("resultCode", 1, "resultMsg", "success", "totalPage", pages(l.size()), "data", page(l, q, x -> m(
                        "create_date", x.lasttime, "creator", x.creator, "brief", x.brief, "learn_id", x.learn_id, "type", x.type,
                        "cover", x.cover, "link", x.link, "class_id", x.class_id, "id", x.id, "title", x.title)));
            }
            case "/api/learntoday/AddLearnToday": {
                Learn x = new Learn();
                x.id = s.nextId++;
                x.learn_id = num(q.get("id"), 0);
                x.type = num(q.get("type"), 0);
                x.class_id = q.str("class_id");
                x.creator = q.str("creator");
                x.cover = q.str("cover");
                x.link = q.str("link");
                x.brief = q.str("brief");
                x.title = q.str("title");
                x.lasttime = now;
                s.learn.add(x);
                return ok("resultCode", "1", "resultMsg", "success");
            }
            case "/api/learntoday/DelLearnToday":
                return s.learn.removeIf(x -> String.valueOf(x.id).equals(q.get("id")) && Objects.equals(x.class_id, q.get("classid")))
                        ? ok("resultCode", "1", "resultMsg", "success") : m("code", 1, "resultCode", "0", "resultMsg", "不存在");

            case "/case/books":
                return ok("tag", "books", "gradelist", s.grades, "booklist", s.books);
            case "/case/partner/list": {
                List<JsonObject> l = s.chapters.stream().filter(x -> x.get("bookId").getAsString().equals(q.get("bookId"))).collect(Collectors.toList());
                int page = num(q.get("page"), 1);
                return ok("bookId", q.get("bookId"), "page", page, "totalCount", l.size(), "caselist", slice(l, page, num(q.get("pnum"), SIZE)));
            }
            case "/guide/partner/list":
                return ok("guidList", s.guides.stream().filter(x -> x.get("bookId").getAsString().equals(q.get("bookId"))).collect(Collectors.toList()));
            case "/article/partner/list": {
                int page = num(q.get("page"), 1), pnum = num(q.get("pnum"), SIZE);
                return ok("page", page, "pnum", pnum, "totalCount", s.articles.size(), "dataList", slice(s.articles, page, pnum));
            }
            default:
                return null;
        }
    }
}
