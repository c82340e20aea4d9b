/*
 * Stand-in for the app's backend, which can't be had here. It serves every endpoint the app calls, under the
 * paths the app sends (/area/action, whatever the original host), from in-memory state loaded from seed.json;
 * it also serves the files, H5 pages and OSS objects whose URLs it hands out (all pointing at itself).
 * The envelope is {code, msg, success, data}: code "200" = success, "401" = missing/unknown token, "400" = refused.
 * JDK HTTP server + Gson, loopback only. Start: BackendServer.start(port) or main (prints "BACKEND <baseUrl>").
 */
package stub.server;

import com.google.gson.*;
import com.sun.net.httpserver.*;
import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.*;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.text.SimpleDateFormat;
import java.util.*;
import java.util.concurrent.*;
import java.util.regex.*;
import javax.imageio.ImageIO;

public final class BackendServer {
  static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();
  private final HttpServer http;
  private final ExecutorService pool = Executors.newCachedThreadPool();
  private final String base;
  private final JsonObject db;
  private final Map<String, String> tokens = new HashMap<>();      // token -> userId
  private final Map<String, String> captchas = new HashMap<>();    // mobile|type -> code
  private final Map<String, String> lastCode = new HashMap<>();    // mobile -> last code sent
  private final Map<String, JsonObject> tickets = new HashMap<>(); // verification tickets
  private final Map<String, byte[]> blobs = new HashMap<>();       // uploaded files by URL path
  private final Set<String> stsKeys = new HashSet<>();
  private final Random rnd = new Random();
  private int seq = 10000;

  private BackendServer(int port) throws IOException {
    http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
    base = "http://127.0.0.1:" + http.getAddress().getPort();
    try (InputStream in = BackendServer.class.getResourceAsStream("/seed.json")) {
      db = JsonParser.parseString(dates(new String(in.readAllBytes(), StandardCharsets.UTF_8))).getAsJsonObject();
    }
    http.createContext("/", this::handle);
    http.setExecutor(pool);
    http.start();
  }

  public static BackendServer start(int port) {
    try { return new BackendServer(port); } catch (IOException e) { throw new UncheckedIOException(e); }
  }

  public String baseUrl() { return base; }

  public void stop() { http.stop(0); pool.shutdownNow(); }

  /** The last SMS code issued to this mobile (any type), or null. */
  public synchronized String lastCaptcha(String mobile) { return lastCode.get(mobile); }

  /** A copy of the whole state (seed kinds plus what was recorded: verifications, pictures, logs, payments...). */
  public synchronized JsonObject state() { return JsonParser.parseString(GSON.toJson(db).replace("{base}", base)).getAsJsonObject(); }

  /** Bytes stored under a URL path it handed out (uploads, OSS objects), e.g. "/meeting/abc.pdf"; null if none. */
  public synchronized byte[] file(String path) { return blobs.get(path); }

  public static void main(String[] args) {
    BackendServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
    System.out.println("BACKEND " + s.baseUrl());
  }

  // ---------------------------------------------------------------- transport

  static final class Fail extends RuntimeException {
    final String code;
    Fail(String code, String msg) { super(msg); this.code = code; }
  }

  static Fail fail(String msg) { return new Fail("400", msg); }

  static final class Req {
    String method, path, token, cookie, appId;
    JsonObject p = new JsonObject();
    byte[] body;
  }

  private void handle(HttpExchange ex) {
    try {
      Req r = new Req();
      r.method = ex.getRequestMethod();
      r.path = ex.getRequestURI().getRawPath();
      r.body = ex.getRequestBody().readAllBytes();
      Headers h = ex.getRequestHeaders();
      r.token = Objects.toString(h.getFirst("access-token"), "");
      r.appId = Objects.toString(h.getFirst("appId"), "");
      Matcher cm = Pattern.compile("SESSION=([0-9a-f]+)").matcher(Objects.toString(h.getFirst("Cookie"), ""));
      r.cookie = cm.find() ? cm.group(1) : "";
      String q = ex.getRequestURI().getRawQuery();
      if (q != null) for (String kv : q.split("&")) {
        int i = kv.indexOf('=');
        if (i > 0) r.p.addProperty(dec(kv.substring(0, i)), dec(kv.substring(i + 1)));
      }
      synchronized (this) {
        if (r.path.startsWith("/meeting/") || r.path.startsWith("/files/")) { blob(ex, r, h); return; }
        if (r.path.startsWith("/h5/") || r.path.endsWith(".html") || r.path.equals("/document/app")) { send(ex, 200, "text/html; charset=utf-8", page(r).getBytes(StandardCharsets.UTF_8)); return; }
        String text = new String(r.body, StandardCharsets.UTF_8).trim();
        if (text.startsWith("{")) JsonParser.parseString(text).getAsJsonObject().entrySet().forEach(e -> r.p.add(e.getKey(), e.getValue()));
        JsonObject res;
        try { res = api(r, ex); } catch (Fail f) { res = o("code", f.code, "msg", f.getMessage(), "success", "0"); }
        send(ex, 200, "application/json;charset=utf-8", GSON.toJson(res).replace("{base}", base).getBytes(StandardCharsets.UTF_8));
      }
    } catch (Exception e) {
      e.printStackTrace();
      try { send(ex, 500, "application/json", GSON.toJson(o("code", "500", "msg", e.toString())).getBytes(StandardCharsets.UTF_8)); } catch (Exception ignored) { }
    } finally {
      ex.close();
    }
  }

  static String dec(String s) { try { return URLDecoder.decode(s, "UTF-8"); } catch (Exception e) { return s; } }

  static void send(HttpExchange ex, int status, String type, byte[] b) throws IOException {
    ex.getResponseHeaders().set("Content-Type", type);
    ex.sendResponseHeaders(status, "HEAD".equals(ex.getRequestMethod()) || b.length == 0 ? -1 : b.length);
    if (!"HEAD".equals(ex.getRequestMethod())) ex.getResponseBody().write(b);
  }

  /** Files it handed out, uploads, and the OSS bucket "meeting" (path-style PUT/GET as the OSS SDK sends for an IP endpoint). */
  private void blob(HttpExchange ex, Req r, Headers h) throws Exception {
    String path = r.path;
    if (path.startsWith("/meeting/") && "PUT".equals(r.method)) {
      // Only the AccessKeyId before the colon is matched against the keys that oss() issued; the
      // signature after it is not checked, unlike OSS itself, which refuses a PUT whose signature
      // does not match.
      Matcher m = Pattern.compile("OSS ([^:]+):").matcher(Objects.toString(h.getFirst("Authorization"), ""));
      if (!m.find() || !stsKeys.contains(m.group(1))) {
        ex.getResponseHeaders().set("x-oss-request-id", id());
        send(ex, 403, "application/xml", ("<?xml version=\"1.0\" encoding=\"UTF-8\"?><Error><Code>InvalidAccessKeyId</Code>"
            + "<Message>The OSS Access Key Id you provided does not exist in our records.</Message><RequestId>0</RequestId></Error>").getBytes());
        return;
      }
      blobs.put(path, r.body);
      arr(db, "ossObjects").add(o("path", path, "size", r.body.length, "time", now()));
      ex.getResponseHeaders().set("ETag", "\"" + md5(r.body) + "\"");
      ex.getResponseHeaders().set("x-oss-request-id", id());
      send(ex, 200, "application/xml", new byte[0]);
      return;
    }
    byte[] b = blobs.get(path);
    String name = path.substring(path.lastIndexOf('/') + 1), ext = name.contains(".") ? name.substring(name.lastIndexOf('.') + 1).toLowerCase() : "";
    if (b == null && path.startsWith("/meeting/")) { send(ex, 404, "application/xml", "<Error><Code>NoSuchKey</Code></Error>".getBytes()); return; }
    String type = switch (ext) {
      case "png" -> "image/png"; case "jpg", "jpeg" -> "image/jpeg"; case "apk" -> "application/vnd.android.package-archive";
      case "mp4" -> "video/mp4"; case "pdf" -> "application/pdf"; default -> "application/octet-stream";
    };
    if (b == null) b = switch (ext) {
      case "png", "jpg", "jpeg" -> png(name);
      case "pdf" -> ("%PDF-1.4\n% " + name + "\n%%EOF\n").getBytes();
      case "apk" -> new byte[]{'P', 'K', 3, 4, 20, 0, 0, 0};
      default -> ("stand-in content of " + name + "\n").getBytes();
    };
    send(ex, 200, type, b);
  }

  static byte[] png(String name) throws IOException {
    BufferedImage img = new BufferedImage(16, 16, BufferedImage.TYPE_INT_RGB);
    int c = Color.HSBtoRGB((name.hashCode() & 0xff) / 255f, 0.5f, 0.8f);
    for (int y = 0; y < 16; y++) for (int x = 0; x < 16; x++) img.setRGB(x, y, c);
    ByteArrayOutputStream out = new ByteArrayOutputStream();
    ImageIO.write(img, "png", out);
    return out.toByteArray();
  }

  /** Small H5 pages for the URLs it hands out (news, payment, certificates, services...). */
  private String page(Req r) {
    String name = r.path.replaceFirst("^/(h5/)?", ""), title = name, text = "";
    JsonObject x;
    if (name.equals("news") && (x = find("news", "id", s(r.p, "id"))) != null) {
      x.addProperty("view", n(x, "view") + 1);
      title = s(x, "title"); text = s(x, "content");
    } else if (name.equals("pay") && (x = find("orders", "orderId", s(r.p, "order_id"))) != null) {
      title = "支付"; text = "订单 " + s(x, "orderNumber") + " 未支付：支付服务不可用（" + s(x, "fee") + " 元）";
    } else if (name.equals("document/app")) {
      title = "我的文档"; text = "手机号 " + s(r.p, "mobile") + " 的培训文档";
    } else if (name.equals("certificate") && (x = find("studies", "studyId", s(r.p, "study_id"))) != null) {
      title = "证书"; text = training(x).get("studyName").getAsString() + (b(x, "passed") ? " 考试合格，成绩 " + s(x, "score") : " 尚未取得证书");
    }
    return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title + "</h1><p>" + text + "</p></body></html>";
  }

  // ---------------------------------------------------------------- json helpers

  static JsonObject o(Object... kv) {
    JsonObject x = new JsonObject();
    for (int i = 0; i < kv.length; i += 2) x.add((String) kv[i], j(kv[i + 1]));
    return x;
  }

  /** o(kv) plus the given keys (space-separated) copied from x as strings. */
  static JsonObject pk(JsonObject x, String keys, Object... kv) {
    JsonObject r = o(kv);
    for (String k : keys.split(" ")) r.addProperty(k, s(x, k));
    return r;
  }

  static JsonElement j(Object v) {
    if (v == null) return JsonNull.INSTANCE;
    if (v instanceof JsonElement e) return e.deepCopy();
    if (v instanceof Number n) return new JsonPrimitive(n);
    if (v instanceof Boolean b) return new JsonPrimitive(b);
    if (v instanceof Collection<?> c) { JsonArray a = new JsonArray(); c.forEach(e -> a.add(j(e))); return a; }
    return new JsonPrimitive(v.toString());
  }

  static String s(JsonObject x, String k) {
    JsonElement e = x == null ? null : x.get(k);
    return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
  }

  static double d(JsonObject x, String k) { try { return Double.parseDouble(s(x, k)); } catch (Exception e) { return 0; } }

  static int n(JsonObject x, String k) { return (int) d(x, k); }

  static boolean b(JsonObject x, String k) { String v = s(x, k); return !v.isEmpty() && !v.equals("0") && !v.equals("false"); }

  static JsonArray arr(JsonObject x, String k) { if (!(x.get(k) instanceof JsonArray)) x.add(k, new JsonArray()); return x.getAsJsonArray(k); }

  static JsonObject obj(JsonObject x, String k) { if (!(x.get(k) instanceof JsonObject)) x.add(k, new JsonObject()); return x.getAsJsonObject(k); }

  static List<String> strs(JsonElement e) {
    List<String> l = new ArrayList<>();
    if (e instanceof JsonArray a) a.forEach(v -> { if (!v.isJsonNull() && !v.getAsString().isBlank()) l.add(v.getAsString().trim()); });
    else if (e != null && !e.isJsonNull()) for (String v : e.getAsString().split(",")) if (!v.isBlank()) l.add(v.trim());
    return l;
  }

  List<JsonObject> all(String kind) { List<JsonObject> l = new ArrayList<>(); arr(db, kind).forEach(e -> l.add(e.getAsJsonObject())); return l; }

  List<JsonObject> where(String kind, String k, String v) { return all(kind).stream().filter(x -> s(x, k).equals(v)).toList(); }

  JsonObject find(String kind, String k, String v) { List<JsonObject> l = where(kind, k, v); return l.isEmpty() ? null : l.get(0); }

  JsonObject get(String kind, String k, String v, String what) { JsonObject x = find(kind, k, v); if (x == null) throw fail(what + "不存在"); return x; }

  static JsonObject ok(String msg, Object data) { return o("code", "200", "msg", msg, "success", "1", "data", data); }

  static JsonObject ok(Object data) { return ok("success", data); }

  static String req(JsonObject p, String k, String msg) { String v = s(p, k).trim(); if (v.isEmpty()) throw fail(msg); return v; }

  String id() { return String.valueOf(++seq); }

  String token() { return UUID.randomUUID().toString().replace("-", ""); }

  static final String DT = "yyyy-MM-dd HH:mm";

  static String now() { return new SimpleDateFormat(DT + ":ss").format(new Date()); }

  static String today() { return new SimpleDateFormat("yyyy-MM-dd").format(new Date()); }

  /** Lenient date-time: "2024-3-5 9:07[:00]" or a date; millis or 0 when unreadable. */
  static long time(String v) {
    String[] d = v.trim().split("\\D+");
    if (d.length == 1 && d[0].length() >= 10) { long t = Long.parseLong(d[0]); return d[0].length() >= 13 ? t : t * 1000; }
    if (d.length < 3 || d[0].isEmpty()) return 0;
    Calendar c = Calendar.getInstance();
    c.clear();
    c.set(Integer.parseInt(d[0]), Integer.parseInt(d[1]) - 1, Integer.parseInt(d[2]), d.length > 3 ? Integer.parseInt(d[3]) : 0,
        d.length > 4 ? Integer.parseInt(d[4]) : 0, d.length > 5 ? Integer.parseInt(d[5]) : 0);
    return c.getTimeInMillis();
  }

  /** Seed placeholders {today±days} and {now±minutes}. */
  static String dates(String text) {
    Matcher m = Pattern.compile("\\{(today|now)([+-]\\d+)?}").matcher(text);
    StringBuilder sb = new StringBuilder();
    while (m.find()) {
      int d = m.group(2) == null ? 0 : Integer.parseInt(m.group(2));
      boolean day = m.group(1).equals("today");
      Date t = new Date(System.currentTimeMillis() + d * (day ? 86400000L : 60000L));
      m.appendReplacement(sb, new SimpleDateFormat(day ? "yyyy-MM-dd" : DT).format(t));
    }
    return m.appendTail(sb).toString();
  }

  static String md5(byte[] b) throws Exception {
    StringBuilder sb = new StringBuilder();
    for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
    return sb.toString();
  }

  /** Decodes a base64 image the app sent (Android Base64 may wrap lines) and serves it under /files/up/. */
  String store(String b64, String name) {
    byte[] b;
    try { b = Base64.getMimeDecoder().decode(b64.replaceFirst("^data:[^,]*,", "")); } catch (Exception e) { b = new byte[0]; }
    if (b.length == 0) throw fail("图片数据无效，请重新拍摄");
    String path = "/files/up/" + (name == null ? id() + ".jpg" : name);
    blobs.put(path, b);
    return "{base}" + path;
  }

  static String mask(String v, int head, int tail) {
    return v.length() <= head + tail ? v : v.substring(0, head) + "*".repeat(v.length() - head - tail) + v.substring(v.length() - tail);
  }

  static <T> List<T> page(List<T> l, JsonObject p) {
    int pg = Math.max(1, n(p, "page")), from = Math.min(l.size(), (pg - 1) * 10);
    return l.subList(from, Math.min(l.size(), from + 10));
  }

  // ---------------------------------------------------------------- users

  JsonObject userOf(String token) { String uid = tokens.get(token); return uid == null ? null : find("users", "userId", uid); }

  /** The caller: access-token header, or (auth/* only, while the token is still held in memory) the login cookie. */
  JsonObject user(Req r, boolean optional) {
    JsonObject u = userOf(r.token);
    if (u == null && r.token.isEmpty() && (r.path.startsWith("/auth/") || r.path.equals("/study/than-failure"))) u = userOf(r.cookie);
    if (u == null && !optional) throw new Fail("401", "登录已失效，请重新登录");
    return u;
  }

  String checkCode(String mobile, String type, String code) {
    if (code.isEmpty()) throw fail("请填写验证码");
    if (!code.equals(captchas.get(mobile + "|" + type))) throw fail("验证码错误或已失效");
    captchas.remove(mobile + "|" + type);
    return code;
  }

  JsonObject login(HttpExchange ex, JsonObject u) {
    String t = "";
    if (!"-1".equals(s(u, "authReal"))) {
      t = token();
      tokens.put(t, s(u, "userId"));
      ex.getResponseHeaders().add("Set-Cookie", "SESSION=" + t + "; Path=/");
    }
    return ok("登录成功", pk(u, "mobile userName headPic authReal authRealMsg idCard userId", "accessToken", t));
  }

  void logoutAll(JsonObject u) { tokens.values().removeIf(v -> v.equals(s(u, "userId"))); }

  String pwd(JsonObject p) {
    String a = s(p, "password"), b = s(p, "affirmPassword");
    if (a.length() < 6) throw fail("密码至少6位");
    if (!a.equals(b)) throw fail("两次密码输入不一致");
    return a;
  }

  JsonObject company(JsonObject u) {
    String c = s(u, "companyId").isEmpty() ? s(u, "pendingCompanyId") : s(u, "companyId");
    return find("companies", "companyId", c);
  }

  List<JsonObject> colleagues(JsonObject u) {
    return s(u, "companyId").isEmpty() ? List.of() : all("users").stream()
        .filter(v -> s(v, "companyId").equals(s(u, "companyId")) && !s(v, "status").equals("1")).toList();
  }

  void message(String userId, String type, String title, String content) {
    arr(db, "messages").add(o("id", id(), "type", type, "userId", userId, "title", title, "content", content, "create_at", now()));
  }

  // ---------------------------------------------------------------- studies

  JsonObject training(JsonObject st) { return find("trainings", "trainingId", s(st, "trainingId")); }

  List<JsonObject> wares(JsonObject t) {
    List<JsonObject> l = new ArrayList<>();
    arr(t, "outline").forEach(c -> arr(c.getAsJsonObject(), "courseware").forEach(w -> l.add(w.getAsJsonObject())));
    return l;
  }

  JsonObject prog(JsonObject st, String cid) { return obj(obj(st, "progress"), cid); }

  JsonObject study(JsonObject u, JsonObject p) {
    JsonObject st = find("studies", "studyId", s(p, "study_id"));
    if (st == null || !s(st, "userId").equals(s(u, "userId")) || b(st, "deleted")) throw fail("学习记录不存在");
    return st;
  }

  List<JsonObject> studies(JsonObject u) { return where("studies", "userId", s(u, "userId")).stream().filter(x -> !b(x, "deleted")).toList(); }

  boolean video(JsonObject t) { return s(t, "method").equals("1"); }

  boolean done(JsonObject st) {
    JsonObject t = training(st);
    if (!video(t)) return n(st, "alreadyPeriod") >= n(t, "needPeriod");
    List<JsonObject> w = wares(t);
    return !w.isEmpty() && w.stream().allMatch(x -> b(prog(st, s(x, "coursewareId")), "complete"));
  }

  int[] periods(JsonObject st) {
    JsonObject t = training(st);
    if (!video(t)) {
      int need = n(t, "needPeriod"), total = (need + 44) / 45;
      return new int[]{done(st) ? total : n(st, "alreadyPeriod") / 45, total, need == 0 ? 0 : Math.min(100, n(st, "alreadyPeriod") * 100 / need)};
    }
    List<JsonObject> w = wares(t);
    int d = (int) w.stream().filter(x -> b(prog(st, s(x, "coursewareId")), "complete")).count();
    return new int[]{d, w.size(), w.isEmpty() ? 0 : d * 100 / w.size()};
  }

  JsonObject order(JsonObject st) {
    List<JsonObject> l = where("orders", "studyId", s(st, "studyId"));
    return l.isEmpty() ? null : l.get(l.size() - 1);
  }

  boolean paid(JsonObject st) { JsonObject o = order(st); return o != null && Set.of(1, 2, 4).contains(n(o, "orderStatus")); }

  int status(JsonObject st) {
    JsonObject u = find("users", "userId", s(st, "userId"));
    if (b(st, "closed")) return -100;
    if (!paid(st)) return 0;
    if (s(u, "authReal").equals("-2")) return -2;
    if (!s(u, "authReal").equals("1")) return -1;
    if (b(st, "needAttention")) return -4;
    if (b(st, "needSign")) return -5;
    if (done(st)) return b(st, "passed") ? 5 : 4;
    return 1;
  }

  static String statusName(int s) {
    return switch (s) {
      case -100 -> "已关闭"; case 0 -> "待支付"; case -1 -> "待实人认证"; case -2 -> "待人工审核"; case -4 -> "待关注公众号";
      case -5 -> "待签署合同"; case 4 -> "待考试"; case 5 -> "已通过"; default -> "学习中";
    };
  }

  void learnTime(JsonObject st, JsonObject p) {
    int cl = n(p, "current_learn_time"), last = n(st, "lastLearn");
    st.addProperty("learnSeconds", n(st, "learnSeconds") + (cl >= last ? cl - last : cl));
    st.addProperty("lastLearn", cl);
  }

  JsonObject rule(JsonObject t) {
    JsonObject r = obj(obj(db, "settings"), "defaultRule").deepCopy();
    if (t.has("rule")) t.getAsJsonObject("rule").entrySet().forEach(e -> r.add(e.getKey(), e.getValue().deepCopy()));
    return r;
  }

  /** Why a courseware can't be played now, or null. */
  String blocked(JsonObject st, JsonObject t, String cid) {
    int status = status(st);
    if (status != 1 && status != 4 && status != 5) return "当前课程" + statusName(status) + "，暂不能学习";
    List<JsonObject> w = wares(t);
    int i = w.indexOf(ware(t, cid));
    if (n(obj(rule(t), "study"), "sequence") == 1) for (int k = 0; k < i; k++)
      if (!b(prog(st, s(w.get(k), "coursewareId")), "complete")) return "请按课程顺序学习";
    return null;
  }

  List<JsonObject> questions(JsonObject t) { return where("questions", "trainingId", s(t, "trainingId")); }

  JsonArray questionList(List<JsonObject> qs, boolean withAnswers) {
    JsonArray a = new JsonArray();
    for (JsonObject q : qs) {
      JsonArray opts = new JsonArray();
      JsonArray src = arr(q, "options");
      for (int i = 0; i < src.size(); i++) opts.add(o("operationNo", String.valueOf((char) ('A' + i)), "option", src.get(i)));
      a.add(pk(q, "questionId subject pictureUrl questionType",
          "answers", withAnswers ? s(q, "answers") : "", "selectAnswer", "", "optionList", opts));
    }
    return a;
  }

  JsonObject plan(JsonObject st) { return s(st, "planId").isEmpty() ? null : find("plans", "planId", s(st, "planId")); }

  String postName(JsonObject t) { JsonObject p = find("posts", "trainingId", s(t, "trainingId")); return p == null ? s(t, "studyName") : s(p, "postName"); }

  void face(JsonObject st, String cid, String url, String title) {
    arr(st, "pictures").add(o("courseId", cid, "url", url, "time", now(), "title", title));
    st.addProperty("lastFace", System.currentTimeMillis());
    obj(st, "faces").addProperty(cid, true);
  }

  JsonObject newTicket(JsonObject u, String kind, JsonObject p) {
    String t = "TK" + token().substring(0, 16);
    tickets.put(t, o("ticket", t, "kind", kind, "userId", s(u, "userId"), "studyId", s(p, "study_id"), "courseId", s(p, "course_id"), "state", "issued"));
    JsonObject k = obj(oss(), "ossStsToken");
    return ok(o("VerifyToken", o("Token", "VT" + t, "DurationSeconds", 1800),
        "StsToken", o("Expiration", java.time.Instant.now().plusSeconds(3600).truncatedTo(java.time.temporal.ChronoUnit.SECONDS).toString(), "AccessKeyId", s(k, "accessKeyId"),
            "AccessKeySecret", s(k, "accessKeySecret"), "Token", s(k, "securityToken"), "Path", "verify/" + t + "/", "BucketName", "meeting", "EndPoint", base),
        "TicketId", t));
  }

  JsonObject useTicket(JsonObject u, String t, String kind) {
    JsonObject x = tickets.get(t);
    if (x == null || !s(x, "userId").equals(s(u, "userId")) || !s(x, "kind").equals(kind)) throw fail("认证记录不存在，请重新认证");
    if (!s(x, "state").equals("issued")) throw fail("认证记录已使用，请重新认证");
    x.addProperty("state", "passed");
    arr(db, "verifications").add(o("userId", s(u, "userId"), "kind", kind, "ticket", t, "result", "pass", "time", now()));
    return x;
  }

  void verified(JsonObject u, String kind, String result, JsonObject detail) {
    JsonObject v = o("userId", s(u, "userId"), "kind", kind, "result", result, "time", now());
    detail.entrySet().forEach(e -> v.add(e.getKey(), e.getValue()));
    arr(db, "verifications").add(v);
  }

  String sign(JsonObject m) {
    long now = System.currentTimeMillis();
    if (b(m, "cancelled")) return "-1";
    if (now < time(s(m, "start"))) return "0";
    if (now <= time(s(m, "end"))) return "1";
    return arr(m, "attend").size() >= arr(m, "participants").size() ? "10" : "2";
  }

  JsonObject meeting(JsonObject u, String id) {
    JsonObject m = get("meetings", "meetingId", id, "会议");
    if (!s(m, "ownerId").equals(s(u, "userId")) && !strs(m.get("participants")).contains(s(u, "userId"))) throw fail("会议不存在");
    return m;
  }

  /** STS credentials for the OSS bucket "meeting" served by this stand-in; PUTs must be signed with a key it issued. */
  JsonObject oss() {
    String key = "STS." + token().substring(0, 12);
    stsKeys.add(key);
    return o("endpoint", base, "bucket", "meeting", "host", base + "/meeting", "ossStsToken", o("accessKeyId", key, "accessKeySecret", token(), "securityToken", token()));
  }

  JsonObject ware(JsonObject t, String cid) { return wares(t).stream().filter(x -> s(x, "coursewareId").equals(cid)).findFirst().orElseThrow(() -> fail("课件不存在")); }

  JsonObject person(JsonObject v) { return o("userId", s(v, "userId"), "nickname", s(v, "userName"), "avatar", s(v, "headPic")); }

  JsonObject ownOrder(JsonObject u, String id) {
    JsonObject x = get("orders", "orderId", id, "订单");
    if (!s(x, "userId").equals(s(u, "userId"))) throw fail("订单不存在");
    return x;
  }

  JsonObject newStudy(JsonObject u, JsonObject t) {
    for (JsonObject st : studies(u)) if (s(st, "trainingId").equals(s(t, "trainingId"))) return st;
    JsonObject st = o("studyId", id(), "userId", s(u, "userId"), "trainingId", s(t, "trainingId"));
    arr(db, "studies").add(st);
    newOrder(u, st);
    return st;
  }

  JsonObject newOrder(JsonObject u, JsonObject st) {
    JsonObject t = training(st);
    String fee = b(st, "couponUsed") ? s(obj(t, "coupon"), "fee") : s(t, "fee");
    JsonObject x = o("orderId", id(), "orderNumber", "TS" + today().replace("-", "") + seq, "userId", s(u, "userId"), "studyId", s(st, "studyId"),
        "fee", fee, "orderStatus", 0, "payType", 0, "invoiceStatus", 0, "orderTime", now());
    arr(db, "orders").add(x);
    return x;
  }

  JsonObject session(JsonObject st, JsonObject p, String img, JsonObject t) {
    String type = s(p, "type");
    JsonObject open = st.get("signIn") instanceof JsonObject x ? x : null;
    if (type.equals("1")) {
      if (open != null) throw fail("您已签到，请勿重复签到");
      st.add("signIn", o("time", now(), "img", img, "ms", System.currentTimeMillis()));
      return ok("签到成功", o("time", now(), "img", img, "trainPeriod", 0, "validPeriod", 0));
    }
    if (open == null) throw fail("请先签到");
    int minutes = (int) ((System.currentTimeMillis() - open.get("ms").getAsLong()) / 60000);
    int valid = Math.min(minutes, Math.max(0, n(t, "needPeriod") - n(st, "alreadyPeriod")));
    st.addProperty("alreadyPeriod", n(st, "alreadyPeriod") + valid);
    arr(st, "sessions").add(o("courseName", s(t, "studyName"), "startTime", s(open, "time"), "endTime", now(),
        "picture", List.of(o("url", s(open, "img"), "time", s(open, "time"), "title", "签到"), o("url", img, "time", now(), "title", "签退"))));
    st.remove("signIn");
    return ok("签退成功", o("time", now(), "img", img, "trainPeriod", minutes, "validPeriod", valid));
  }

  // ---------------------------------------------------------------- endpoints

  private JsonObject api(Req r, HttpExchange ex) {
    JsonObject p = r.p, set = obj(db, "settings");
    JsonObject u = user(r, PUBLIC.contains(r.path));
    switch (r.path) {
      // ---- platform / home
      case "/general/switch": return ok(all("systems").stream().map(x -> pk(x, "appId type url title")).toList());
      case "/general/index": {
        return ok(pk(set, "phoneCode partners", "banner", set.get("banner"), "news", news().stream().limit(2).toList(),
            "expert", all("experts").stream().limit(3).toList(), "company", set.get("company"),
            "rangeOfServices", all("systems"), "rangeOfServicesTip", set.get("rangeOfServicesTip"),
            "courseShow", o("more", s(set, "courseMore"), "data", all("trainings").stream().map(t -> o("pic", s(t, "icon"), "title", s(t, "studyName"),
                "url", "{base}/h5/course?id=" + s(t, "trainingId"))).toList())));
      }
      case "/traffic/index": {
        Map<String, JsonObject> tasks = new LinkedHashMap<>();
        if (u != null) for (JsonObject st : studies(u)) {
          String app = s(training(st), "appId");
          int status = status(st);
          if (!app.equals(r.appId) && status != 5 && status != -100) tasks.put(app, o("appId", app, "appName", s(find("systems", "appId", app), "title")));
        }
        return ok(pk(set, "registration openClassMore", "task", tasks.values(), "banner", set.get("banner"), "openClass", set.get("openClass"),
            "news", news().stream().limit(3).toList()));
      }
      case "/news/slide": return ok(set.get("banner"));
      case "/news/list": return ok(page(news(), p));
      case "/news/teacher": return ok(db.get("experts"));
      case "/news/app-start": return ok(set.get("splash"));
      case "/app/kefu": return ok(set.get("kefu"));
      case "/fangyi/need": return ok(o("id", s(u, "fangyi").isEmpty() ? "1" : s(u, "fangyi"), "msg", "请上传防疫信息", "link", "{base}/h5/fangyi"));
      case "/general/management": return ok(set.get("management"));
      case "/general/personal-auth": {
        String ar = s(u, "authReal"), cs = s(u, "status");
        boolean review = s(u, "manualReview").equals("pending");
        int rs = ar.equals("1") ? 1 : review ? 0 : ar.equals("-2") ? -2 : -1;
        int ccs = cs.equals("2") ? 1 : cs.equals("1") || cs.equals("3") ? 0 : -3;
        return ok(List.of(
            o("name", "实人认证", "explain", "核验本人身份", "authRealMsg", s(u, "authRealMsg"), "icon", "{base}/files/auth-real.png", "type", "app",
                "model", "realPeople", "url", "", "status", rs, "buttonName", rs == 1 ? "已认证" : rs == 0 ? "审核中" : rs == -2 ? "重新认证" : "去认证"),
            o("name", "企业认证", "explain", "绑定所属企业", "icon", "{base}/files/auth-company.png", "type", "app", "model", "company", "url", "",
                "status", ccs, "buttonName", ccs == 1 ? "已绑定" : ccs == 0 ? "审核中" : "去绑定")));
      }
      case "/app/version-check": return ok(set.get("version"));
      case "/app/upload-log": {
        JsonArray logs = arr(db, "logs");
        logs.add(pk(p, "function_id result description", "userId", s(u, "userId"), "time", now()));
        while (logs.size() > 500) logs.remove(0);
        return ok(null);
      }
      case "/tools/upload-base64": {
        String uuid = req(p, "uuid", "缺少uuid");
        if (!uuid.matches("[\\w-]+")) throw fail("uuid无效");
        return ok("上传成功", o("url", store(s(p, "base"), uuid + ".jpg")));
      }
      case "/user/share": return ok(pk(obj(set, "share"), "background title descr", "shareImages", "{base}/files/share-" + (u == null ? "app" : s(u, "userId")) + ".png"));

      // ---- account
      case "/register/get-captcha": {
        String mobile = s(p, "mobile"), type = s(p, "type");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        if (!Set.of("1", "2", "3", "4").contains(type)) throw fail("验证码类型错误");
        boolean known = find("users", "mobile", mobile) != null;
        if (known && (type.equals("1") || type.equals("3"))) throw fail("该手机号已注册");
        if (!known && (type.equals("2") || type.equals("4"))) throw fail("该手机号未注册");
        String code = String.format("%06d", rnd.nextInt(1000000));
        captchas.put(mobile + "|" + type, code);
        lastCode.put(mobile, code);
        System.out.println("SMS " + mobile + " type " + type + " code " + code);
        return ok("验证码已发送", null);
      }
      case "/register/signup": {
        String mobile = s(p, "mobile");
        if (find("users", "mobile", mobile) != null) throw fail("该手机号已注册");
        checkCode(mobile, "1", s(p, "code"));
        arr(db, "users").add(o("userId", id(), "mobile", mobile, "userName", "用户" + mobile.substring(7), "headPic", "{base}/files/avatar-default.png",
            "authReal", "0", "authRealMsg", "新用户需完成实人认证", "status", "4", "isModifyAvatar", true));
        return ok("注册成功，请登录", null);
      }
      case "/user/login": {
        JsonObject x = find("users", "mobile", s(p, "mobile"));
        if (x == null || s(x, "password").isEmpty() || !s(x, "password").equals(s(p, "password"))) throw fail("账号或密码错误");
        return login(ex, x);
      }
      case "/user/code-login": {
        JsonObject x = find("users", "mobile", s(p, "mobile"));
        if (x == null) throw fail("该手机号未注册");
        checkCode(s(p, "mobile"), "2", s(p, "password"));
        return login(ex, x);
      }
      case "/user/forget-password": {
        JsonObject x = find("users", "mobile", s(p, "mobile"));
        if (x == null) throw fail("该手机号未注册");
        String pw = pwd(p);
        checkCode(s(p, "mobile"), "4", s(p, "code"));
        x.addProperty("password", pw);
        logoutAll(x);
        return ok("密码重置成功，请登录", null);
      }
      case "/user/modify-password": {
        String pw = pwd(p);
        checkCode(s(u, "mobile"), "4", s(p, "code"));
        u.addProperty("password", pw);
        logoutAll(u);
        return ok("密码修改成功，请重新登录", null);
      }
      case "/user/change-mobile": {
        String mobile = s(p, "mobile");
        if (!mobile.matches("1\\d{10}")) throw fail("请输入正确的手机号码");
        if (find("users", "mobile", mobile) != null) throw fail("该手机号已注册");
        checkCode(mobile, "3", s(p, "code"));
        u.addProperty("mobile", mobile);
        logoutAll(u);
        return ok("手机号修改成功，请重新登录", null);
      }
      case "/user/logout": tokens.remove(r.token); return ok("已退出", null);
      case "/user/info": {
        JsonObject c = company(u);
        return ok(pk(u, "headPic userName mobile sex age idCard status direction userId",
            "teamGroupLeader", s(u, "teamGroupLeader").equals("1") ? s(u, "group") + " 班组长" : "", "lackMobile", mask(s(u, "mobile"), 3, 4), "lackIdCard", mask(s(u, "idCard"), 4, 4),
            "company", c == null ? "" : s(c, "companyName"), "isModifyAvatar", b(u, "isModifyAvatar")));
      }
      case "/user/modify-avatar": {
        if (!b(u, "isModifyAvatar")) throw fail("当前账号不能修改头像");
        u.addProperty("headPic", store(s(p, "avatar"), null));
        return ok("头像修改成功", null);
      }
      case "/user/about-us": return ok(o("tel", s(set, "tel")));
      case "/user/express": {
        if (r.method.equals("GET")) return ok(u.get("express"));
        u.add("express", o("recipients", req(p, "recipients", "请填写收件人"), "phone", req(p, "phone", "请填写联系电话"),
            "direction", req(p, "direction", "请填写详细地址")));
        return ok("修改成功", null);
      }

      // ---- enrollment info / company
      case "/register/get-hot-city": return ok(db.get("cities"));
      case "/register/get-post": return ok(all("posts").stream().map(x -> o("postId", n(x, "postId"), "postName", s(x, "postName"))).toList());
      case "/register/get-company": {
        String name = s(p, "name").trim(), city = s(p, "city_id");
        return ok(all("companies").stream().filter(c -> s(c, "companyName").contains(name) && (city.isEmpty() || s(c, "cityId").equals(city))).toList());
      }
      case "/user/first":
      case "/user/add-post": {
        List<String> posts = strs(p.get("post_id"));
        if (posts.isEmpty()) throw fail("请选择岗位");
        if (!s(p, "city_id").isEmpty() && find("cities", "cityId", s(p, "city_id")) == null) throw fail("当前城市未开通");
        for (String pid : posts) newStudy(u, get("trainings", "trainingId", s(get("posts", "postId", pid, "岗位"), "trainingId"), "培训"));
        if (r.path.equals("/user/add-post")) return ok("岗位添加成功", null);
        if (!s(p, "company_id").isEmpty() && s(u, "companyId").isEmpty()) {
          get("companies", "companyId", s(p, "company_id"), "企业");
          u.addProperty("pendingCompanyId", s(p, "company_id"));
          u.addProperty("status", "1");
        }
        if (!s(p, "recipients").isEmpty())
          u.add("express", pk(p, "recipients phone direction"));
        return ok("提交成功", null);
      }
      case "/user/apply": {
        JsonObject c = get("companies", "companyId", s(p, "company_id"), "企业");
        if (!s(u, "status").equals("4")) throw fail("您已绑定或正在申请企业");
        u.addProperty("pendingCompanyId", s(c, "companyId"));
        u.addProperty("status", "1");
        return ok("提交成功，请等待审核", null);
      }
      case "/user/relieve": {
        if (!s(u, "status").equals("2")) throw fail("当前没有可解除的企业");
        u.addProperty("status", "3");
        return ok("解绑申请提交成功", null);
      }
      case "/user/del-study": {
        JsonObject st = study(u, p);
        if (status(st) > -100 && paid(st)) throw fail("该课程不能删除");
        st.addProperty("deleted", true);
        return ok("删除成功", null);
      }

      // ---- verification
      case "/auth/type-of-use": return ok(o("type", n(set, "authType")));
      case "/auth/get-real-people-verify-token": return newTicket(u, "real", p);
      case "/auth/get-living-verify-token": return newTicket(u, "living", p);
      case "/auth/first-get": {
        useTicket(u, req(p, "ticket_id", "缺少认证票据"), "real");
        u.addProperty("authReal", "1");
        u.addProperty("authRealMsg", "");
        return ok("实人认证通过", null);
      }
      case "/auth/mistake": {
        u.addProperty("authFailures", n(u, "authFailures") + 1);
        verified(u, s(p, "typeId").equals("2") ? "face" : "real", "fail", o("errCode", s(p, "errCode")));
        String code = s(p, "errCode");
        String msg = code.equals("-1") ? "您已取消认证"
            : code.equals("3001") || code.equals("3002") ? "认证未通过：人脸与身份信息不一致" : "认证未通过（错误码 " + code + "），请重试";
        return ok(o("count", n(u, "authFailures"), "errMsg", msg));
      }
      case "/study/than-failure": {
        JsonObject t = tickets.get(s(p, "ticket_id"));
        if (t != null && s(t, "userId").equals(s(u, "userId"))) t.addProperty("state", "failed");
        verified(u, "face", "fail", o("studyId", s(p, "study_id"), "courseId", s(p, "course_id"), "ticket", s(p, "ticket_id"), "code", s(p, "code")));
        return ok("已记录", null);
      }
      case "/auth/real-people": {
        String name = req(p, "nickname", "请填写证件姓名"), card = s(p, "idcard").trim().toUpperCase();
        if (!card.matches("\\d{17}[\\dX]")) throw fail("身份证号码格式不正确");
        String head = store(s(p, "head_pic"), null), front = store(s(p, "idcard_front_img"), null), back = store(s(p, "idcard_reverse_img"), null);
        u.addProperty("userName", name);
        u.addProperty("idCard", card);
        u.addProperty("authReal", "1");
        u.addProperty("authRealMsg", "");
        verified(u, "baidu", "pass", pk(p, "type address valid_from valid_to", "head", head, "front", front, "back", back));
        return ok("提交成功", null);
      }
      case "/study/apply": {
        JsonObject a = o("userId", s(u, "userId"), "typeId", s(p, "typeId"), "picture", store(s(p, "picture"), null),
            "idcardFront", store(s(p, "idcardFront"), null), "idcardReverse", store(s(p, "idcardReverse"), null), "time", now(), "state", "pending");
        arr(db, "applications").add(a);
        u.addProperty("manualReview", "pending");
        return ok("提交成功，请等待人工审核", null);
      }
      case "/study/picture": {
        JsonObject st = study(u, p), t = useTicket(u, s(p, "ticket_id"), "living");
        face(st, s(p, "course_id"), "{base}/files/face-" + s(t, "ticket") + ".png", s(p, "type").equals("1") ? "人脸识别（开始）" : "人脸识别");
        return ok("认证成功", null);
      }
      case "/study/compare-faces":
      case "/baidu/match": {
        JsonObject st = study(u, p);
        String url = store(s(p, "source"), null);
        face(st, s(p, "course_id"), url, "人脸比对");
        verified(u, "compare", "pass", o("studyId", s(st, "studyId"), "courseId", s(p, "course_id"), "url", url));
        return ok("比对成功", o("score", 92, "pass", 1, "url", url));
      }
      case "/exam/silent-pictures": {
        String url = store(s(p, "picture"), null);
        arr(db, "silentPictures").add(pk(p, "study_uuid type", "userId", s(u, "userId"), "url", url, "time", now()));
        return ok("上传成功", null);
      }
      case "/baidu/access-token": return ok(o("access_token", token()));
      case "/study/get-sts": return ok(oss());

      // ---- study
      case "/study/task": {
        for (JsonObject st : studies(u)) {
          int status = status(st);
          JsonObject t = training(st);
          if ((status == 1 || (status < 0 && status > -100)) && (r.appId.isEmpty() || s(t, "appId").equals(r.appId))) {
            int[] pr = periods(st);
            return ok(pk(t, "studyName typeName method", "studyId", s(st, "studyId"), "completePeriod", pr[0],
                "totalPeriod", pr[1], "authReal", s(u, "authReal"), "authRealMsg", s(u, "authRealMsg"), "isSign", status == -5));
          }
        }
        return ok(null);
      }
      case "/study/index": {
        String tab = s(p, "status");
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : studies(u)) {
          JsonObject t = training(st), ord = order(st);
          int status = status(st);
          if (!r.appId.isEmpty() && !s(t, "appId").equals(r.appId)) continue;
          if (tab.equals("1") && status == 5 || tab.equals("2") && status != 5) continue;
          int[] pr = periods(st);
          rows.add(pk(t, "studyName icon effectiveTime meetingInfo method", "studyId", s(st, "studyId"),
              "completePeriod", pr[0], "totalPeriod", pr[1], "completePercent", pr[2], "fee", ord == null ? s(t, "fee") : s(ord, "fee"),
              "studyStatus", status, "studyStatusName", statusName(status),
              "payType", ord == null ? 0 : n(ord, "payType"), "isCoupons", t.has("coupon") && !b(st, "couponUsed") && status == 0 ? 1 : 0,
              "authRealMsg", status == -1 ? "请先完成实人认证" : s(u, "authRealMsg"), "popupMessage", status == -4 ? "学习前请先关注公众号" : "",
              "contractUrl", "{base}/h5/contract?study_id=" + s(st, "studyId")));
        }
        return ok(rows);
      }
      case "/study/attention": {
        JsonObject st = study(u, p), a = obj(set, "attention");
        boolean need = b(st, "needAttention");
        st.addProperty("needAttention", false);
        return ok(pk(a, "wxAccountName wxAccount wxAccountImg", "isAttention", need,
            "serviceTel", s(set, "tel")));
      }
      case "/coupon/index": {
        JsonObject st = study(u, p), t = training(st);
        if (!t.has("coupon") || b(st, "couponUsed")) throw fail("暂无可用优惠券");
        if (paid(st)) throw fail("该课程已支付");
        JsonObject c = obj(t, "coupon");
        if (!s(p, "use").equals("1")) return ok(pk(c, "fee img"));
        st.addProperty("couponUsed", true);
        JsonObject ord = order(st) == null ? newOrder(u, st) : order(st);
        ord.addProperty("fee", s(c, "fee"));
        if (Double.parseDouble(s(c, "fee")) <= 0) { ord.addProperty("orderStatus", 1); ord.addProperty("payTime", now()); }
        return ok("优惠券使用成功", pk(c, "fee img"));
      }
      case "/study/sign": {
        JsonObject st = study(u, p);
        String url = store(s(p, "signature"), null);
        if (s(p, "type_id").equals("2")) { // before the exam, or on its passed result
          st.addProperty("examSigned", true);
          st.addProperty(b(st, "passed") ? "resultSignature" : "examSignature", url);
        }
        else { st.addProperty("needSign", false); st.addProperty("reSign", 0); st.addProperty("signature", url); }
        return ok("签名成功", null);
      }
      case "/study/outline": {
        JsonObject st = study(u, p), t = training(st);
        int status = status(st);
        if (status != 1 && status != 4 && status != 5) throw fail("当前课程" + statusName(status) + "，暂不能学习");
        learnTime(st, p);
        int[] pr = periods(st);
        JsonArray chapters = new JsonArray();
        boolean current = false;
        int i = 0, c = 0;
        for (JsonElement ce : arr(t, "outline")) {
          JsonArray list = new JsonArray();
          for (JsonElement we : arr(ce.getAsJsonObject(), "courseware")) {
            JsonObject w = we.getAsJsonObject(), pg = prog(st, s(w, "coursewareId"));
            boolean play = !current && !b(pg, "complete");
            current |= play;
            list.add(pk(w, "fileType coursewareId name", "serialNo", ++i, "coursewareComplete", b(pg, "complete"), "coursewarePlay", play,
                "coverImg", "{base}/files/cover-" + s(w, "coursewareId") + ".png",
                "duration", n(w, "duration"), "coursewareDuration", n(pg, "rate"), "videoId", media(w), "fileIcon", "{base}/files/icon-" + s(w, "fileType") + ".png"));
          }
          chapters.add(o("serialNo", String.valueOf(++c), "name", s(ce.getAsJsonObject(), "name"), "expand", c == 1, "coursewareList", list));
        }
        return ok(o("studyId", s(st, "studyId"), "commentId", s(t, "trainingId"), "studyName", s(t, "studyName"), "totalPeriod", pr[1],
            "completePeriod", pr[0], "completePercent", pr[2], "studyRule", rule(t), "outlineList", chapters,
            "courseSupermarket", o("isShow", 1, "explain", "更多精品课程", "url", s(set, "courseMore"))));
      }
      case "/study/get-video": {
        JsonObject st = study(u, p), t = training(st);
        String cid = s(p, "course_id"), why = blocked(st, t, cid);
        JsonObject w = ware(t, cid);
        JsonObject start = obj(obj(obj(rule(t), "auth"), "control"), "start");
        if (why == null && n(start, "enabled") == 1 && !b(obj(st, "faces"), cid)) why = "请先完成人脸识别";
        if (why != null) return ok(o("isPlay", 0, "message", why));
        JsonObject pg = prog(st, cid);
        return ok(o("isPlay", 1, "message", "", "progress", b(pg, "complete") ? 0 : n(pg, "rate"), "fileType", 3, "videoId", media(w),
            "videoSts", obj(oss(), "ossStsToken")));
      }
      case "/study/upload": {
        JsonObject st = study(u, p), t = training(st);
        String cid = s(p, "course_id"), why = blocked(st, t, cid);
        int interval = n(rule(t), "intervalTime");
        if (why != null) return ok(o("status", 1, "msg", why, "intervalTime", interval));
        JsonObject w = ware(t, cid), pg = prog(st, cid);
        boolean before = done(st);
        if (s(pg, "start").isEmpty()) pg.addProperty("start", now());
        pg.addProperty("end", now());
        pg.addProperty("rate", Math.max(n(pg, "rate"), Math.min(n(p, "rate"), n(w, "duration"))));
        learnTime(st, p);
        if (s(p, "type").equals("3")) pg.addProperty("complete", true);
        if (!before && done(st)) return ok(o("status", 3, "msg", "恭喜您已完成全部课程学习，是否马上参加考试？", "intervalTime", interval));
        return ok(o("status", 0, "msg", "", "intervalTime", interval));
      }
      case "/offline/index": {
        JsonObject st = study(u, p), t = training(st), in = st.get("signIn") instanceof JsonObject x ? x : null;
        return ok(pk(t, "studyName explain", "studyId", s(st, "studyId"), "methodId", s(t, "method"),
            "alreadyPeriod", String.valueOf(n(st, "alreadyPeriod")), "needPeriod", String.valueOf(n(t, "needPeriod")), "signType", in == null ? "1" : "2",
            "signInTime", in == null ? "" : s(in, "time"), "signInImg", in == null ? "" : s(in, "img"), "alert", ""));
      }
      case "/offline/operation": {
        JsonObject st = study(u, p), t = training(st);
        if (!s(t, "method").equals("2") || status(st) != 1 && status(st) != 4) throw fail("当前课程不能签到");
        return session(st, p, store(s(p, "picture"), null), t);
      }
      case "/offline/face": {
        JsonObject st = study(u, p), t = training(st), loc = t.has("location") ? t.getAsJsonObject("location") : new JsonObject();
        if (video(t) || status(st) != 1 && status(st) != 4) throw fail("当前课程不能签到");
        String[] ll = s(p, "location").split(",");
        if (ll.length != 2 || !ll[0].trim().matches("-?[\\d.]+") || !ll[1].trim().matches("-?[\\d.]+")) throw fail("定位失败，请打开定位后重试");
        double lat = Double.parseDouble(ll[0].trim()), lng = Double.parseDouble(ll[1].trim());
        double dy = (lat - d(loc, "lat")) * 111320, dx = (lng - d(loc, "lng")) * 111320 * Math.cos(Math.toRadians(lat));
        long dist = Math.round(Math.hypot(dx, dy));
        if (t.has("location") && dist > n(loc, "radius")) throw fail("不在培训地点范围内（相距约" + dist + "米）");
        if (System.currentTimeMillis() - (st.has("lastFace") ? st.get("lastFace").getAsLong() : 0) > 600000) throw fail("请先完成人脸识别");
        List<JsonElement> pics = arr(st, "pictures").asList();
        return session(st, p, s(pics.get(pics.size() - 1).getAsJsonObject(), "url"), t);
      }
      case "/comment/count": return ok(String.valueOf(where("comments", "commentId", s(p, "comment_id")).size()));
      case "/comment/index": {
        List<JsonObject> l = new ArrayList<>(where("comments", "commentId", s(p, "comment_id")));
        Collections.reverse(l);
        return ok(page(l, p).stream().map(c -> {
          JsonObject w = find("users", "userId", s(c, "userId"));
          return pk(c, "ip published comment", "avatar", s(w, "headPic"), "mobile", mask(s(w, "mobile"), 3, 4),
              "courseScore", n(c, "courseScore"), "serviceScore", n(c, "serviceScore"));
        }).toList());
      }
      case "/comment/submit": {
        String cid = s(p, "comment_id"), text = req(p, "comment", "请输入评价内容");
        if (studies(u).stream().noneMatch(st -> s(st, "trainingId").equals(cid))) throw fail("您未参加该课程学习");
        int cs = n(p, "course_score"), ss = n(p, "service_score");
        if (cs < 0 || cs > 100 || ss < 0 || ss > 100) throw fail("评分无效");
        arr(db, "comments").add(o("commentId", cid, "userId", s(u, "userId"), "courseScore", cs, "serviceScore", ss, "ip", "本地", "published", now(), "comment", text));
        return ok("评价成功", null);
      }
      case "/record/index": return ok(studies(u).stream().filter(this::paid).map(st -> {
        JsonObject t = training(st);
        return pk(st, "studyId signature", "studyName", s(t, "studyName"), "headPic", s(u, "headPic"),
            "studyTime", (n(st, "learnSeconds") + 59) / 60 + "分钟", "progress", periods(st)[2] + "%",
            "examStatus", b(st, "passed") ? "已通过" : n(st, "attempts") > 0 ? "未通过" : "未考试", "reSign", n(st, "reSign"));
      }).toList());
      case "/record/detail":
      case "/study/record": {
        List<JsonObject> l = r.path.equals("/study/record") ? studies(u) : List.of(study(u, p));
        JsonArray detail = new JsonArray();
        for (JsonObject st : l) {
          JsonObject t = training(st);
          for (JsonObject w : wares(t)) {
            JsonObject pg = prog(st, s(w, "coursewareId"));
            if (s(pg, "start").isEmpty()) continue;
            detail.add(o("courseName", s(w, "name"), "startTime", s(pg, "start"), "endTime", s(pg, "end"), "picture",
                arr(st, "pictures").asList().stream().filter(x -> s(x.getAsJsonObject(), "courseId").equals(s(w, "coursewareId"))).toList()));
          }
          arr(st, "sessions").forEach(detail::add);
        }
        return ok(o("studyName", l.size() == 1 ? s(training(l.get(0)), "studyName") : "学习记录", "detail", detail));
      }
      case "/study/certificate": return ok(studies(u).stream().filter(this::paid).map(st -> o("postName", postName(training(st)),
          "statusText", b(st, "passed") ? "已取得证书" : "未取得证书", "examStatus", b(st, "passed") ? 1 : 0,
          "trainUrl", "{base}/h5/certificate?kind=train&study_id=" + s(st, "studyId"), "examUrl", "{base}/h5/certificate?kind=exam&study_id=" + s(st, "studyId"))).toList());

      // ---- exercises and exams
      case "/exercises/index": return ok(studies(u).stream().filter(this::paid).map(st -> {
        JsonObject t = training(st);
        int[] pr = periods(st);
        int total = questions(t).size(), answered = obj(st, "answered").size();
        return pk(t, "icon studyName", "studyId", s(st, "studyId"), "completePeriod", pr[0], "totalPeriod", pr[1],
            "completePercent", total == 0 ? 0 : answered * 100 / total, "exercisesStatus", answered == 0 ? 0 : answered < total ? 1 : 2);
      }).toList());
      case "/exercises/chapter": {
        JsonObject st = study(u, p), t = training(st), ans = obj(st, "answered");
        Map<String, List<JsonObject>> byCourse = new LinkedHashMap<>();
        wares(t).forEach(w -> byCourse.put(s(w, "coursewareId"), new ArrayList<>()));
        questions(t).forEach(q -> byCourse.computeIfAbsent(s(q, "courseId"), k -> new ArrayList<>()).add(q));
        List<JsonObject> rows = new ArrayList<>();
        byCourse.forEach((cid, qs) -> rows.add(o("exercisesNo", "第" + (rows.size() + 1) + "节", "courseId", cid,
            "courseName", wares(t).stream().filter(w -> s(w, "coursewareId").equals(cid)).map(w -> s(w, "name")).findFirst().orElse(s(t, "studyName")),
            "completeExercises", qs.stream().filter(q -> ans.has(s(q, "questionId"))).count(), "totalExercises", qs.size())));
        return ok(rows);
      }
      case "/exercises/list": {
        JsonObject st = study(u, p);
        return ok(o("questionList", questionList(questions(training(st)).stream().filter(q -> s(q, "courseId").equals(s(p, "course_id"))).toList(), true)));
      }
      case "/exercises/mistake": {
        JsonObject st = study(u, p);
        String qid = s(p, "question_id");
        if (questions(training(st)).stream().noneMatch(q -> s(q, "questionId").equals(qid))) throw fail("题目不存在");
        boolean right = s(p, "type").equals("1");
        obj(st, "answered").addProperty(qid, right ? "1" : "2");
        JsonArray m = arr(st, "mistakes");
        m.remove(new JsonPrimitive(qid));
        if (!right) m.add(qid);
        return ok("提交成功", null);
      }
      case "/exercises/wrong-question": {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject st : studies(u)) {
          JsonObject t = training(st);
          Map<String, Integer> count = new LinkedHashMap<>();
          for (JsonElement q : arr(st, "mistakes")) count.merge(s(find("questions", "questionId", q.getAsString()), "courseId"), 1, Integer::sum);
          count.forEach((cid, c) -> rows.add(pk(t, "icon studyName", "studyId", s(st, "studyId"), "courseId", cid, "totalMistake", c)));
        }
        return ok(rows);
      }
      case "/exam/index": return ok(studies(u).stream().filter(this::paid).map(st -> {
        JsonObject t = training(st), pl = plan(st);
        int es;
        String text, button;
        if (b(st, "passed")) { es = 0; button = ""; text = "考试通过（" + s(st, "score") + "分）"; }
        else if (!done(st)) { es = 0; button = ""; text = "学习未完成"; }
        else if (pl == null) { es = 2; button = "预约考试"; text = n(st, "attempts") > 0 ? "未通过，请重新预约" : "待预约"; }
        else if (s(pl, "examData").equals(today())) { es = 1; button = "开始考试"; text = "已预约，今日可考"; }
        else { es = 3; button = "取消预约"; text = "已预约"; }
        return pk(t, "icon postId studyName examTime examPass", "studyId", s(st, "studyId"), "planId", s(st, "planId"),
            "statusText", text, "planData", s(pl, "examData"), "planTime", s(pl, "examTime"), "buttonText", button, "examStatus", es,
            "isSign", n(t, "examSign") == 1 && !b(st, "examSigned") ? 1 : 0,
            "popupMessage", n(st, "attempts") > 0 && !b(st, "passed") && es == 1 ? "您上次考试未通过，请认真复习后再考" : "",
            "simulationStatus", done(st) ? 1 : 0, "completePercent", String.valueOf(periods(st)[2]));
      }).toList());
      case "/exam/simulation": return ok(studies(u).stream().filter(this::paid).map(st -> {
        JsonObject t = training(st);
        boolean d = done(st);
        return pk(t, "icon studyName", "studyId", n(st, "studyId"), "completePercent", periods(st)[2],
            "buttonText", d ? "模拟考试" : "未完成学习", "examStatus", d ? 1 : 0, "examTime", n(t, "examTime"), "examPass", n(t, "examPass"),
            "popupMessage", d ? "" : "请先完成剩余课时学习再进行考试");
      }).toList());
      case "/exam/notice": {
        JsonObject st = study(u, p), t = training(st);
        return ok(pk(u, "headPic idCard", "fullName", s(u, "userName"), "studyName", s(t, "studyName"),
            "examTime", n(t, "examTime"), "examTotal", 100, "examPass", n(t, "examPass"), "description", s(t, "description"),
            "examsRule", o("mode", n(t, "examMode"), "serviceProvider", n(t, "serviceProvider")), "studyId", n(st, "studyId"), "courseId", 0));
      }
      case "/exam/test": {
        JsonObject st = study(u, p), t = training(st);
        boolean formal = s(p, "type").equals("1");
        if (formal) {
          JsonObject pl = plan(st);
          if (b(st, "passed")) throw fail("您已通过考试");
          if (!done(st)) throw fail("请先完成剩余课时学习再进行考试");
          if (pl == null || !s(pl, "examData").equals(today())) throw fail("请先预约今日的考试");
          if (n(t, "examSign") == 1 && !b(st, "examSigned")) throw fail("请先完成考前签名");
          st.addProperty("examStart", System.currentTimeMillis());
        }
        return ok(o("questionList", questionList(questions(t), !formal)));
      }
      case "/exam/result": {
        JsonObject st = study(u, p), t = training(st);
        boolean formal = s(p, "type").equals("1");
        if (formal && plan(st) == null) throw fail(b(st, "passed") ? "您已通过考试" : "请先预约考试");
        Matcher sep = Pattern.compile("[,|;#]").matcher(s(p, "questionIds"));
        String split = sep.find() ? Pattern.quote(sep.group()) : ",";
        String[] ids = s(p, "questionIds").split(split, -1), ans = s(p, "answers").split(split, -1);
        List<JsonObject> qs = questions(t);
        int right = 0;
        for (int i = 0; i < ids.length; i++) {
          JsonObject q = find("questions", "questionId", ids[i].trim());
          char[] a = (i < ans.length ? ans[i].toUpperCase().replaceAll("[^A-F]", "") : "").toCharArray();
          Arrays.sort(a);
          if (q != null && qs.contains(q) && a.length > 0 && new String(a).equals(s(q, "answers"))) right++;
        }
        int score = qs.isEmpty() ? 0 : Math.min(100, right * 100 / qs.size());
        boolean pass = score >= n(t, "examPass");
        long start = time(s(p, "startTime"));
        if (start == 0 && st.has("examStart")) start = st.get("examStart").getAsLong();
        int minutes = start == 0 ? 0 : (int) Math.max(0, (System.currentTimeMillis() - start) / 60000);
        JsonObject res = o("studyId", s(st, "studyId"), "type", s(p, "type"), "score", score, "pass", pass, "examPass", n(t, "examPass"), "time", minutes,
            "name", s(t, "studyName"), "sign", formal && pass && n(t, "resultSign") == 1 && !st.has("resultSignature") ? "1" : "0", "right", right, "total", qs.size(),
            "description", pass ? "恭喜您通过考试" : "很遗憾未通过考试，及格分数为" + n(t, "examPass") + "分");
        arr(db, "examResults").add(o("userId", s(u, "userId"), "studyId", s(st, "studyId"), "type", s(p, "type"), "score", score, "pass", pass, "time", now()));
        if (formal) {
          st.addProperty("attempts", n(st, "attempts") + 1);
          st.remove("planId");
          if (pass) { st.addProperty("passed", true); st.addProperty("score", score); }
        }
        return ok(pass ? "考试通过" : "考试未通过", res);
      }
      case "/plan/index": {
        JsonObject st = study(u, p), t = training(st);
        return ok(where("plans", "trainingId", s(t, "trainingId")).stream().map(pl -> {
          int remain = n(pl, "total") - n(pl, "already");
          return pk(pl, "planId examData examTime", "studyId", s(st, "studyId"), "postName", postName(t),
              "already", String.valueOf(n(pl, "already")), "remain", String.valueOf(remain),
              "status", remain > 0 && s(pl, "examData").compareTo(today()) >= 0 ? "1" : "0");
        }).toList());
      }
      case "/plan/reservation": {
        JsonObject st = study(u, p), pl = get("plans", "planId", s(p, "plan_id"), "考试计划");
        if (!s(pl, "trainingId").equals(s(st, "trainingId"))) throw fail("考试计划不存在");
        if (b(st, "passed")) throw fail("您已通过考试");
        if (!done(st)) throw fail("请先完成学习再预约考试");
        if (plan(st) != null) throw fail("您已预约考试，请先取消原预约");
        if (n(pl, "already") >= n(pl, "total") || s(pl, "examData").compareTo(today()) < 0) throw fail("该场次不可预约");
        pl.addProperty("already", n(pl, "already") + 1);
        st.addProperty("planId", s(pl, "planId"));
        return ok("预约成功", null);
      }
      case "/plan/cancel": {
        JsonObject st = study(u, p), pl = plan(st);
        if (pl == null || !s(pl, "planId").equals(s(p, "plan_id"))) throw fail("您未预约该场次");
        pl.addProperty("already", Math.max(0, n(pl, "already") - 1));
        st.remove("planId");
        return ok("取消成功", null);
      }

      // ---- job seeking
      case "/jobs/get-post": return ok(db.get("jobPosts"));
      case "/jobs/get-salary": return ok(db.get("salaries"));
      case "/jobs/list": {
        String post = s(p, "post_id"), sal = s(p, "salary_id");
        List<JsonObject> l = all("jobs").stream().filter(x -> (post.isEmpty() || post.equals("0") || s(x, "postId").equals(post))
            && (sal.isEmpty() || sal.equals("0") || s(x, "salaryId").equals(sal))).toList();
        return ok(page(l, p).stream().map(x -> {
          JsonObject c = find("companies", "companyId", s(x, "companyId"));
          return pk(c, "companyName companyAddress companyLogo", "postName", s(find("jobPosts", "id", s(x, "postId")), "value"),
              "salaryName", s(find("salaries", "id", s(x, "salaryId")), "value"),
              "create_at", s(x, "create_at"), "contactNumber", s(x, "contactNumber"), "welfare", x.get("welfare"));
        }).toList());
      }
      case "/work/index": return ok(where("works", "userId", s(u, "userId")).stream().map(w -> pk(w, "workId updated_at created_at",
          "postName", s(find("jobPosts", "id", s(w, "postId")), "value"), "salaryName", s(find("salaries", "id", s(w, "salaryId")), "value"),
          "view", n(w, "view"))).toList());
      case "/work/view": {
        JsonObject w = work(u, p);
        return ok(o("introduction", s(w, "introduction"),
            "workSalary", all("salaries").stream().map(x -> pk(x, "id value", "isSelected", s(x, "id").equals(s(w, "salaryId")))).toList(),
            "workName", all("jobPosts").stream().map(x -> pk(x, "id value", "isSelected", s(x, "id").equals(s(w, "postId")))).toList()));
      }
      case "/work/create":
      case "/work/update": {
        JsonObject w = r.path.equals("/work/create") ? o("workId", id(), "userId", s(u, "userId"), "view", 0, "created_at", now()) : work(u, p);
        w.addProperty("postId", s(get("jobPosts", "id", req(p, "post_id", "请选择岗位"), "岗位"), "id"));
        w.addProperty("salaryId", s(get("salaries", "id", req(p, "salary_id", "请选择薪资范围"), "薪资范围"), "id"));
        w.addProperty("introduction", s(p, "introduction"));
        w.addProperty("updated_at", now());
        if (r.path.equals("/work/create")) arr(db, "works").add(w);
        return ok("保存成功", null);
      }
      case "/work/delete": arr(db, "works").remove(work(u, p)); return ok("删除成功", null);
      case "/work/experience": return ok(where("experience", "userId", s(u, "userId")));

      // ---- management: learning reminders, pre-shift meetings
      case "/manage/index": {
        if (!s(u, "teamGroupLeader").equals("1")) return ok("您不是班组长，暂无可管理的学员", List.of());
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject v : colleagues(u)) {
          if (v == u) continue;
          for (JsonObject st : studies(v)) {
            if (!paid(st)) continue;
            int status = status(st), pc = periods(st)[2];
            rows.add(o("studyId", s(st, "studyId"), "avatar", s(v, "headPic"), "nickname", s(v, "userName"), "mobile", s(v, "mobile"),
                "studyName", s(training(st), "studyName"), "studyTime", (n(st, "learnSeconds") + 59) / 60 + "分钟", "studyStatusText", statusName(status),
                "studyStatusColor", status >= 4 ? "#4CAF50" : n(st, "learnSeconds") > 0 ? "#FF9800" : "#F44336", "studyProgress", pc + "%",
                "examStatusText", b(st, "passed") ? "已通过" : n(st, "attempts") > 0 ? "未通过" : "未考试",
                "messageStatus", status < 4 && !s(st, "remindedOn").equals(today()) ? 1 : 0));
          }
        }
        return ok(rows.isEmpty() ? "暂无学员数据" : "success", rows);
      }
      case "/manage/wx-push": {
        JsonObject st = get("studies", "studyId", s(p, "study_id"), "学员学习记录"), v = find("users", "userId", s(st, "userId"));
        if (!s(u, "teamGroupLeader").equals("1") || !colleagues(u).contains(v)) throw fail("无权提醒该学员");
        if (s(st, "remindedOn").equals(today())) throw fail("今日已提醒过该学员");
        st.addProperty("remindedOn", today());
        message(s(v, "userId"), "1", "学习提醒", s(u, "userName") + "提醒您尽快完成《" + s(training(st), "studyName") + "》的学习");
        return ok("消息提醒成功", null);
      }
      case "/before/index": {
        List<JsonObject> l = new ArrayList<>(all("meetings").stream().filter(m -> s(m, "ownerId").equals(s(u, "userId"))
            || strs(m.get("participants")).contains(s(u, "userId"))).toList());
        l.sort(Comparator.comparingLong(m -> -time(s(m, "start"))));
        List<JsonObject> rows = page(l, p).stream().map(m -> {
          int amount = arr(m, "participants").size(), scene = arr(m, "attend").size();
          String st = sign(m);
          return pk(m, "meetingId meetingName", "meetingTime", s(m, "start") + " ~ " + s(m, "end"),
              "status", Integer.parseInt(st), "amount", amount, "online", 0, "scene", scene, "notJoin", st.equals("2") ? amount - scene : 0);
        }).toList();
        return ok(rows.isEmpty() ? "暂无班前会议" : "success", rows);
      }
      case "/before/detail": {
        JsonObject m = meeting(u, s(p, "meeting_id"));
        List<String> parts = strs(m.get("participants")), att = strs(m.get("attend"));
        List<JsonObject> people = parts.stream().map(id -> find("users", "userId", id)).filter(Objects::nonNull).toList();
        return ok(o("body", pk(m, "meetingId meetingName initiator address", "meetingTime", s(m, "start") + " ~ " + s(m, "end"),
                "meetingStart", s(m, "start"), "meetingEnd", s(m, "end"),
                "amount", parts.size(), "attend", att.size(), "unAttend", parts.size() - att.size(), "status", Integer.parseInt(sign(m))),
            "file", strs(m.get("files")).stream().map(f -> find("files", "fileId", f)).filter(Objects::nonNull)
                .map(f -> pk(f, "fileId name fileExtension duration url")).toList(),
            "personnel", o("all", people.stream().map(this::person).toList(), "attend", o("online", 0, "scene", att.size()),
                "unAttend", people.stream().filter(v -> !att.contains(s(v, "userId"))).map(this::person).toList()),
            "photo", m.get("photo")));
      }
      case "/before/personnel": {
        String mid = s(p, "meeting_id");
        List<String> parts = mid.isEmpty() || mid.equals("0") ? List.of() : strs(meeting(u, mid).get("participants"));
        boolean edit = s(p, "edit").equals("1");
        Map<String, JsonArray> groups = new LinkedHashMap<>();
        for (JsonObject v : colleagues(u)) {
          if (!edit && !parts.contains(s(v, "userId"))) continue;
          String g = s(v, "group").isEmpty() ? "未分组" : s(v, "group");
          JsonObject x = person(v);
          x.addProperty("isDefault", parts.contains(s(v, "userId")) ? 1 : 0);
          x.addProperty("group", g);
          groups.computeIfAbsent(g, k -> new JsonArray()).add(x);
        }
        return ok(groups.entrySet().stream().map(e -> o("group", e.getKey(), "list", e.getValue())).toList());
      }
      case "/before/create": {
        String mid = s(p, "meeting_id");
        JsonObject m = mid.isEmpty() || mid.equals("0") ? null : meeting(u, mid);
        if (m != null && (!s(m, "ownerId").equals(s(u, "userId")) || !sign(m).equals("0"))) throw fail("会议已开始或无权编辑");
        String title = req(p, "title", "请输入标题"), start = req(p, "start", "请选择开始时间"), end = req(p, "end", "请选择结束时间");
        if (time(start) == 0 || time(end) <= time(start)) throw fail("结束时间需晚于开始时间");
        List<String> parts = strs(p.get("participants")), files = strs(p.get("files"));
        if (parts.isEmpty()) throw fail("请选择参会人员");
        Set<String> ok = new HashSet<>();
        colleagues(u).forEach(v -> ok.add(s(v, "userId")));
        if (!ok.containsAll(parts)) throw fail("参会人员不属于本企业");
        for (String f : files) get("files", "fileId", f, "文件");
        if (m == null) { m = o("meetingId", id(), "ownerId", s(u, "userId"), "attend", new JsonArray(), "photo", new JsonArray()); arr(db, "meetings").add(m); }
        m.addProperty("meetingName", title);
        m.addProperty("start", new SimpleDateFormat(DT).format(new Date(time(start))));
        m.addProperty("end", new SimpleDateFormat(DT).format(new Date(time(end))));
        m.addProperty("initiator", req(p, "sponsor", "请输入发起人"));
        m.addProperty("address", req(p, "address", "请输入会议地点"));
        m.add("participants", j(parts));
        m.add("files", j(files));
        return ok(mid.isEmpty() || mid.equals("0") ? "创建班前会成功" : "编辑班前会成功", null);
      }
      case "/before/delete": {
        JsonObject m = meeting(u, s(p, "id"));
        if (!s(m, "ownerId").equals(s(u, "userId")) || !sign(m).equals("0")) throw fail("只能取消未开始的会议");
        m.addProperty("cancelled", true);
        return ok("取消成功", null);
      }
      case "/before/update-conferee": {
        JsonObject m = meeting(u, s(p, "meeting_id"));
        if (!sign(m).equals("1")) throw fail("会议未在进行中");
        List<String> parts = strs(m.get("participants"));
        m.add("attend", j(strs(p.get("participants")).stream().filter(parts::contains).toList()));
        return ok("现场参会人员变更成功", null);
      }
      case "/before/scene-photo": {
        JsonObject m = meeting(u, s(p, "meeting_id"));
        if (sign(m).equals("-1") || sign(m).equals("0")) throw fail("会议未开始，不能上传现场照片");
        arr(m, "photo").add(store(s(p, "photo"), null));
        return ok("现场照片上传成功", null);
      }
      case "/before/oss-sts-token": return ok(oss());
      case "/before/file-upload": {
        String url = req(p, "fileUrl", "请选择文件上传");
        String path = url.startsWith(base) ? url.substring(base.length()) : "";
        if (!blobs.containsKey(path)) throw fail("文件未上传成功，请重新上传");
        if (n(p, "fileDuration") < 1) throw fail("最低时长不得低于1分钟");
        String name = path.substring(path.lastIndexOf('/') + 1);
        JsonObject f = o("fileId", id(), "name", name, "fileExtension", name.contains(".") ? name.substring(name.lastIndexOf('.') + 1) : "",
            "duration", String.valueOf(n(p, "fileDuration")), "url", "{base}" + path, "userId", s(u, "userId"));
        arr(db, "files").add(f);
        return ok("上传成功", o("fileId", s(f, "fileId"), "fileName", name));
      }

      // ---- messages
      case "/message/get-system-message":
      case "/message/get-enterprise-message": {
        String type = r.path.endsWith("system-message") ? "1" : s(p, "type");
        List<JsonObject> l = new ArrayList<>(visible(u).stream().filter(m -> s(m, "type").equals(type)).toList());
        Collections.reverse(l);
        return ok(o("list", page(l, p).stream().map(m -> pk(m, "id title content create_at type", "isRead", read(u, m))).toList()));
      }
      case "/message/system-detail":
      case "/message/detail": {
        JsonObject m = visible(u).stream().filter(x -> s(x, "id").equals(s(p, "message_id"))).findFirst().orElseThrow(() -> fail("消息不存在"));
        if (!read(u, m)) arr(m, "readBy").add(s(u, "userId"));
        return ok(pk(m, "id title content create_at",
            "isOperation", s(m, "type").equals("3") && s(m, "answer").isEmpty()));
      }
      case "/message/agree": {
        JsonObject m = visible(u).stream().filter(x -> s(x, "id").equals(s(p, "message_id")) && s(x, "type").equals("3")).findFirst()
            .orElseThrow(() -> fail("邀请不存在"));
        if (!s(m, "answer").isEmpty()) throw fail("该邀请已处理");
        boolean agree = s(p, "agree").equals("1");
        if (agree) {
          if (s(u, "status").equals("2")) throw fail("您已绑定企业，请先解除绑定");
          u.addProperty("companyId", s(m, "companyId"));
          u.addProperty("status", "2");
          u.remove("pendingCompanyId");
        }
        m.addProperty("answer", agree ? "agree" : "decline");
        return ok("操作成功", null);
      }
      case "/message/unread-message": return ok(o("unread", visible(u).stream().filter(m -> !read(u, m)).count()));

      // ---- orders (payment answers unpaid)
      case "/order/index": {
        List<JsonObject> l = new ArrayList<>(where("orders", "userId", s(u, "userId")));
        Collections.reverse(l);
        String[] icon = {"待支付", "已支付", "退款中", "已退款", "退款被拒"}, color = {"FF9800", "4CAF50", "2196F3", "9E9E9E", "F44336"};
        return ok(l.stream().map(x -> {
          int os = n(x, "orderStatus");
          return pk(x, "orderId orderNumber fee orderTime payTime refundApplyTime refundTime", "postName", postName(training(find("studies", "studyId", s(x, "studyId")))),
              "invoiceShow", os == 1, "invoiceStatus", n(x, "invoiceStatus"), "iconText", icon[os], "iconColor", color[os], "orderStatus", os, "payType", n(x, "payType"));
        }).toList());
      }
      case "/order/detail": {
        JsonObject x;
        if (!s(p, "order_id").isEmpty()) x = ownOrder(u, s(p, "order_id"));
        else {
          JsonObject st = study(u, p);
          if (paid(st)) throw fail("该课程已支付");
          x = order(st) != null && n(order(st), "orderStatus") == 0 ? order(st) : newOrder(u, st);
        }
        return ok(pk(x, "orderId fee", "postName", postName(training(find("studies", "studyId", s(x, "studyId"))))));
      }
      case "/order/payment": {
        JsonObject x = ownOrder(u, s(p, "order_id"));
        if (n(x, "orderStatus") != 0) throw fail("订单无需支付");
        arr(db, "payments").add(o("orderId", s(x, "orderId"), "pay_way", s(p, "pay_way"), "result", "unpaid", "time", now()));
        return ok("支付服务不可用，订单未支付", o("sign", "{base}/h5/pay?order_id=" + s(x, "orderId") + "&pay_way=" + s(p, "pay_way"), "paid", false));
      }
      case "/order/refund": {
        JsonObject x = ownOrder(u, s(p, "order_id"));
        String reason = req(p, "reason", "请输入退款原因");
        if (reason.codePointCount(0, reason.length()) < 50) throw fail("退款原因不得少于50字");
        if (n(x, "orderStatus") != 1) throw fail("当前订单不能申请退款");
        x.addProperty("orderStatus", 2);
        x.addProperty("refundReason", reason);
        x.addProperty("refundApplyTime", now());
        return ok("退款申请已提交，请等待审核", null);
      }
      case "/order/invoice-apply": {
        JsonObject x = ownOrder(u, s(p, "order_id"));
        if (n(x, "orderStatus") != 1) throw fail("订单未支付，不能开票");
        if (n(x, "invoiceStatus") != 0) throw fail("已申请过发票");
        x.add("invoice", pk(p, "open_id type", "title", req(p, "title", "请输入发票抬头"), "number", req(p, "number", "请输入纳税人识别号")));
        x.addProperty("invoiceStatus", 1);
        return ok("提交成功", null);
      }
      default: throw new Fail("404", "接口不存在：" + r.path);
    }
  }

  static final Set<String> PUBLIC = Set.of("/general/switch", "/general/index", "/traffic/index", "/news/slide", "/news/list", "/news/teacher",
      "/news/app-start", "/app/kefu", "/register/get-captcha", "/register/signup", "/register/get-hot-city", "/register/get-post",
      "/register/get-company", "/user/login", "/user/code-login", "/user/forget-password", "/user/about-us", "/jobs/get-post", "/jobs/get-salary", "/message/get-system-message",
      "/jobs/list", "/app/version-check", "/app/upload-log", "/tools/upload-base64", "/user/share", "/comment/count", "/comment/index", "/baidu/access-token");

  List<JsonObject> news() { List<JsonObject> l = new ArrayList<>(all("news")); Collections.reverse(l); return l; }

  static String media(JsonObject w) {
    return "{base}/files/" + (s(w, "fileType").equals("2") ? "doc-" + s(w, "coursewareId") + ".pdf" : "video-" + s(w, "coursewareId") + ".mp4");
  }

  JsonObject work(JsonObject u, JsonObject p) {
    JsonObject w = get("works", "workId", s(p, "work_id"), "求职信息");
    if (!s(w, "userId").equals(s(u, "userId"))) throw fail("求职信息不存在");
    return w;
  }

  List<JsonObject> visible(JsonObject u) {
    String uid = s(u, "userId"), cid = s(u, "companyId");
    return all("messages").stream().filter(m -> s(m, "userId").equals(uid) || s(m, "type").equals("1") && s(m, "userId").isEmpty()
        || s(m, "type").equals("2") && s(m, "userId").isEmpty() && !cid.isEmpty() && s(m, "companyId").equals(cid)).toList();
  }

  static boolean read(JsonObject u, JsonObject m) { return arr(m, "readBy").contains(new JsonPrimitive(s(u, "userId"))); }
}
