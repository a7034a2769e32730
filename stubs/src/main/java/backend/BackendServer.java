// Stand-in for the terminals' backend server, which can't be reached from here: a small working
// server on this machine (the JDK's HTTP server) that answers what HttpUtils asks of it, from the
// orders in backend/orders.csv and the pictures it is sent. See README.md, "Stand-ins".
// Runs on its own too (README): backend.BackendServer [port], 8080 by default.
package backend;

import com.alibaba.fastjson.JSONObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class BackendServer {
  private static final String PICTURES = "/pictures/";

  private final HttpServer mServer;
  /** order number -> {real tail digits, virtual number}; a privacy waybill has a virtual number. */
  private final Map<String, String[]> mOrders = new HashMap<>();
  private final Map<String, byte[]> mPictures = new ConcurrentHashMap<>();

  public BackendServer(int port) throws IOException {
    try (BufferedReader in = new BufferedReader(new InputStreamReader(
        BackendServer.class.getResourceAsStream("orders.csv"), StandardCharsets.UTF_8))) {
      in.readLine();
      for (String line; (line = in.readLine()) != null; ) {
        String[] cells = line.split(",", -1);
        mOrders.put(cells[0], new String[] {cells[1], cells[2]});
      }
    }
    mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
    mServer.createContext("/checkExtendOrderNumber", this::checkExtendOrderNumber);
    mServer.createContext("/uploadTakeDeliveryPic", this::uploadTakeDeliveryPic);
    mServer.createContext(PICTURES, this::picture);
    mServer.start();
  }

  public static void main(String[] args) throws IOException {
    BackendServer server = new BackendServer(args.length > 0 ? Integer.parseInt(args[0]) : 8080);
    System.out.println("backend stand-in at " + server.url());
  }

  public String url() {
    return "http://127.0.0.1:" + mServer.getAddress().getPort();
  }

  public void stop() {
    mServer.stop(0);
  }

  private void checkExtendOrderNumber(HttpExchange exchange) throws IOException {
    Map<String, String> form = new HashMap<>();
    for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
      int eq = pair.indexOf('=');
      if (eq > 0) {
        form.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
      }
    }
    String orderNumber = form.get("order_number");
    JSONObject answer = new JSONObject();
    if (isEmpty(orderNumber) || isEmpty(form.get("device_uid"))) {
      answer.put("code", 1);
      answer.put("msg", "order_number and device_uid are required");
    } else {
      String[] order = mOrders.get(orderNumber);
      boolean asked = "true".equals(form.get("privacy")) || "1".equals(form.get("privacy"));
      boolean privacy = asked && order != null && !order[1].isEmpty();
      answer.put("privacy", privacy);
      if (privacy) {
        JSONObject info = new JSONObject();
        info.put("real_tail_num", order[0]);
        info.put("virtual_number", order[1]);
        answer.put("privacy_info", info);
      }
    }
    send(exchange, 200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
  }

  private void uploadTakeDeliveryPic(HttpExchange exchange) throws IOException {
    String contentType = String.valueOf(exchange.getRequestHeaders().getFirst("Content-Type"));
    int at = contentType.indexOf("boundary=");
    Map<String, byte[]> parts = at < 0 ? new HashMap<>()
        : multipart(exchange.getRequestBody().readAllBytes(), contentType.substring(at + 9));
    JSONObject answer = new JSONObject();
    byte[] file = parts.get("file");
    if (file == null || file.length == 0) {
      answer.put("code", 2);
      answer.put("msg", "no picture");
    } else if (!parts.containsKey("sign_token") || parts.get("sign_token").length == 0) {
      answer.put("code", 3);
      answer.put("msg", "sign_token is required");
    } else {
      String name = text(parts.get("record_id")) + "-" + text(parts.get("order_number")) + ".jpg";
      mPictures.put(name, file);
      JSONObject data = new JSONObject();
      data.put("url", url() + PICTURES + name);
      answer.put("code", 0);
      answer.put("msg", "ok");
      answer.put("data", data);
    }
    send(exchange, 200, "application/json", answer.toJSONString().getBytes(StandardCharsets.UTF_8));
  }

  private void picture(HttpExchange exchange) throws IOException {
    byte[] picture = mPictures.get(exchange.getRequestURI().getPath().substring(PICTURES.length()));
    if (picture == null) {
      send(exchange, 404, "text/plain", "no such picture".getBytes(StandardCharsets.UTF_8));
    } else {
      send(exchange, 200, "image/jpeg", picture);
    }
  }

  /** The parts of a multipart/form-data body, by field name. */
  private static Map<String, byte[]> multipart(byte[] body, String boundary) {
    Map<String, byte[]> parts = new HashMap<>();
    byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
    int start = indexOf(body, delimiter, 0);
    while (start >= 0) {
      int headersStart = start + delimiter.length + 2;
      int headersEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headersStart);
      int next = indexOf(body, delimiter, headersStart);
      if (headersEnd < 0 || next < 0) {
        break;
      }
      String headers = new String(body, headersStart, headersEnd - headersStart, StandardCharsets.UTF_8);
      int name = headers.indexOf("name=\"");
      if (name >= 0) {
        byte[] content = new byte[Math.max(0, next - 2 - (headersEnd + 4))];
        System.arraycopy(body, headersEnd + 4, content, 0, content.length);
        parts.put(headers.substring(name + 6, headers.indexOf('"', name + 6)), content);
      }
      start = next;
    }
    return parts;
  }

  private static int indexOf(byte[] data, byte[] pattern, int from) {
    outer:
    for (int i = from; i <= data.length - pattern.length; i++) {
      for (int j = 0; j < pattern.length; j++) {
        if (data[i + j] != pattern[j]) {
          continue outer;
        }
      }
      return i;
    }
    return -1;
  }

  private static String text(byte[] value) {
    return value == null ? "" : new String(value, StandardCharsets.UTF_8);
  }

  private static boolean isEmpty(String value) {
    return value == null || value.isEmpty();
  }

  private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
    exchange.getResponseHeaders().set("Content-Type", type);
    exchange.sendResponseHeaders(status, body.length);
    try (OutputStream out = exchange.getResponseBody()) {
      out.write(body);
    }
  }
}
