// Stand-in for the app's backend: the catalogue's pictures. Each is a plain placeholder, a solid
// PNG whose colour follows its name, served at GET /stub/img/{kind}/{n}.png (its own context of
// the server, as the router answers text).
package stubserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import javax.imageio.ImageIO;

public final class Images implements HttpHandler {

    private static final int[] COLOURS = {0xE57373, 0x64B5F6, 0x81C784, 0xFFD54F, 0xBA68C8, 0x4DB6AC};

    /** The server's base URL ("http://127.0.0.1:port/"), set when the server starts. */
    static volatile String base = "http://127.0.0.1/";

    /** The URL of picture n of a kind (product, store, brand, category, ad, avatar). */
    public static String url(String kind, int n) {
        return base + "stub/img/" + kind + "/" + n + ".png";
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String name = exchange.getRequestURI().getPath();
        byte[] body = png(COLOURS[Math.abs(name.hashCode()) % COLOURS.length]);
        exchange.getResponseHeaders().set("Content-Type", "image/png");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
        exchange.close();
    }

    private static byte[] png(int rgb) throws IOException {
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
