// Stand-in for the observatory's image-info web service: it serves only the procedure
// api.upd_img_info, prints the remark it gets once for each image of the range, and keeps nothing.
import com.sun.net.httpserver.HttpServer;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ImageInfoService {
  public static void main(String[] args) throws Exception {
    int port = args.length > 0 ? Integer.parseInt(args[0]) : 8000;
    HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
    server.createContext("/api.upd_img_info", exchange -> {
      Map<String, String> form = new HashMap<>();
      for (String pair : new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8).split("&")) {
        String[] keyValue = pair.split("=", 2);
        if (keyValue.length == 2) {
          form.put(keyValue[0], URLDecoder.decode(keyValue[1], StandardCharsets.UTF_8));
        }
      }
      int from = Integer.parseInt(form.get("fromfile").replaceAll("\\D", ""));
      int to = Integer.parseInt(form.get("tofile").replaceAll("\\D", ""));
      for (int image = from; image <= to; image++) {
        System.out.printf("%s %s a%04d.fits: %s (%s)%n", form.get("date"), form.get("telescope"), image,
                          form.get("comments"), form.get("reviewer"));
      }
      exchange.sendResponseHeaders(200, -1);
      exchange.close();
    });
    server.start();
    System.out.println("Image-info stand-in listening on http://localhost:" + port + "/");
  }
}
