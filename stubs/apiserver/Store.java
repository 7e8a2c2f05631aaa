// Stands in for the app's API server: the in-memory data of one server instance (seeded school
// side from /apiserver/seed.json, everything else as the app's requests create it).
package apiserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

public class Store {
    public static final long DAY = 24L * 3600 * 1000;

    // School side, read from the seed.
    public List<School> schools = new ArrayList<>();
    public List<Clazz> classes = new ArrayList<>();
    public List<News> news = new ArrayList<>();
    public List<Notice> notices = new ArrayList<>();
    public List<Lesson> courses = new ArrayList<>();
    public List<Lesson> homework = new ArrayList<>();
    public List<Recipe> recipes = new ArrayList<>();
    public List<Video> videos = new ArrayList<>();
    public List<Album> albums = new ArrayList<>();
    public List<Attendance> attendance = new ArrayList<>();
    public List<Learn> learn = new ArrayList<>();
    public Version version = new Version();
    public List<JsonObject> grades = new ArrayList<>(), books = new ArrayList<>(), chapters = new ArrayList<>(),
            guides = new ArrayList<>(), articles = new ArrayList<>();

    // Created by the app's requests.
    public final Map<String, User> users = new LinkedHashMap<>();
    public final Map<String, Student> students = new LinkedHashMap<>();
    public final List<Link> links = new ArrayList<>();
    public final List<Join> joins = new ArrayList<>();
    public final List<Leave> leaves = new ArrayList<>();
    public final List<Diary> records = new ArrayList<>();
    public final List<Question> questions = new ArrayList<>();
    public final List<Answer> answers = new ArrayList<>();
    /** userid -> device tokens (DeviceToken adds, cancelToken removes). */
    public final Map<String, Set<String>> tokens = new LinkedHashMap<>();
    /** ckLogin calls: {userid, os}. */
    public final List<String[]> logins = new ArrayList<>();
    /** Served files by name (uploads, videos, thumbnails, version package). */
    public final Map<String, byte[]> files = new ConcurrentHashMap<>();
    public int nextId = 1000;
    final transient Random random = new Random();

    public static class Timed { public int daysAgo; public long lasttime; }
    public static class School { public String id, name, address, contact; }
    public static class Clazz { public String id, schoolid, name, teacher, tel, isTopTeacher; public int count; }
    public static class News extends Timed { public int id; public String title, picturePath, detail; }
    public static class Notice extends Timed { public int id; public String type, typeid, title, picturepath, detail, username; }
    public static class Lesson extends Timed { public int id; public String classid, title, detail, username; }
    public static class Recipe { public int id, week, day; public String schoolid, title, img, content; }
    public static class Comment { public int id; public String userid, content; public long lasttime; }
    public static class Video extends Timed {
        public int mvid, type;
        public String typeid, userid, name, logo, title, detail, mv_url, img_url;
        public Set<String> likes = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();
    }
    public static class Album extends Timed {
        public int id, ups;
        public String classid, name, memo, userid, uploader, logo;
        public List<String> images = new ArrayList<>();
        public Set<String> likes = new LinkedHashSet<>(), viewers = new LinkedHashSet<>();
        public List<Comment> comments = new ArrayList<>();
    }
    /** Today's times ("HH:mm", "" = not recorded) for time1..time8 of every student of a class. */
    public static class Attendance { public String classid; public String[] times = new String[0]; }
    public static class Learn extends Timed { public int id, learn_id, type; public String class_id, creator, title, brief, link, cover; }
    public static class Version { public int vertion; public String path, content; }
    public static class User { public String id, phone, password, name, logo; }
    public static class Student {
        public String id, name, gender, birthDate, nation, residence, address, logo, plnumber, schoolid, classid;
    }
    public static class Link { public String userid, studentid, relative, guardianflag; }
    public static class Join { public String userid, schoolid, classid, studentid; public long time; }
    public static class Leave { public String studentid, userid, date, reason; }
    public static class Diary { public String id, studentid, userid, title, content, image; public long time; }
    public static class Question { public String id, userid, title, content; public long lasttime; }
    public static class Answer { public String id, questionid, userid, content; public long lasttime; }

    static Store load() {
        Store s;
        try (Reader r = new InputStreamReader(Store.class.getResourceAsStream("/apiserver/seed.json"), StandardCharsets.UTF_8)) {
            s = new Gson().fromJson(r, Store.class);
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
        long now = System.currentTimeMillis();
        for (List<? extends Timed> l : List.of(s.news, s.notices, s.courses, s.homework, s.videos, s.albums, s.learn)) {
            for (int i = 0; i < l.size(); i++) {
                l.get(i).lasttime = now - l.get(i).daysAgo * DAY - i * 60000L;
            }
        }
        List<String> names = new ArrayList<>();
        s.news.forEach(n -> names.add(n.picturePath));
        s.notices.forEach(n -> names.add(n.picturepath));
        s.recipes.forEach(r -> names.add(r.img));
        s.videos.forEach(v -> names.addAll(List.of(v.logo, v.mv_url, v.img_url)));
        s.albums.forEach(a -> { names.add(a.logo); names.addAll(a.images); });
        s.learn.forEach(l -> names.addAll(List.of(l.link, l.cover)));
        names.add(s.version.path);
        for (String n : names) {
            if (n != null && !n.isEmpty()) {
                n = n.substring(n.lastIndexOf('/') + 1);
                s.files.put(n, placeholder(n));
            }
        }
        return s;
    }

    /** A small solid-colour PNG for image names, a short page for .html, plain bytes otherwise. */
    static byte[] placeholder(String name) {
        if (name.endsWith(".png") || name.endsWith(".jpg")) {
            return png(name.hashCode() | 0x404040);
        }
        if (name.endsWith(".html")) {
            return ("<html><body>" + name + "</body></html>").getBytes(StandardCharsets.UTF_8);
        }
        return ("placeholder " + name).getBytes(StandardCharsets.UTF_8);
    }

    static byte[] png(int rgb) {
        int w = 8, h = 8, row = 1 + w * 3;
        byte[] raw = new byte[h * row];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                raw[y * row + 1 + x * 3] = (byte) (rgb >> 16);
                raw[y * row + 2 + x * 3] = (byte) (rgb >> 8);
                raw[y * row + 3 + x * 3] = (byte) rgb;
            }
        }
        try {
            ByteArrayOutputStream deflated = new ByteArrayOutputStream();
            try (DeflaterOutputStream d = new DeflaterOutputStream(deflated)) {
                d.write(raw);
            }
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            DataOutputStream out = new DataOutputStream(png);
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', 13, 10, 26, 10});
            chunk(out, "IHDR", new byte[]{0, 0, 0, (byte) w, 0, 0, 0, (byte) h, 8, 2, 0, 0, 0});
            chunk(out, "IDAT", deflated.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return png.toByteArray();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    private static void chunk(DataOutputStream out, String type, byte[] data) throws IOException {
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        out.writeInt(data.length);
        out.write(typeBytes);
        out.write(data);
        out.writeInt((int) crc.getValue());
    }

    String newId() {
        return String.valueOf(nextId++);
    }

    String newPlnumber() {
        while (true) {
            String n = String.format("%06d", random.nextInt(1000000));
            if (students.values().stream().noneMatch(s -> n.equals(s.plnumber))) {
                return n;
            }
        }
    }

    /** Shown name of a user: the name set with UserLogoUpdate, else the phone. */
    String nameOf(String userid) {
        User u = userid == null ? null : users.get(userid);
        return u == null ? null : (u.name != null && !u.name.isEmpty() ? u.name : u.phone);
    }

    String logoOf(String userid) {
        User u = userid == null ? null : users.get(userid);
        return u == null || u.logo == null ? "" : u.logo;
    }

    School school(String id) {
        return schools.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
    }

    Clazz clazz(String id) {
        return classes.stream().filter(x -> x.id.equals(id)).findFirst().orElse(null);
    }

    Album album(String id) {
        return albums.stream().filter(x -> String.valueOf(x.id).equals(id)).findFirst().orElse(null);
    }

    Video video(String id) {
        return videos.stream().filter(x -> String.valueOf(x.mvid).equals(id)).findFirst().orElse(null);
    }
}
