// Stand-in for the app's backend (its servers can't be had): one small HTTP server with in-memory
// state that answers the main host (/oauth, /api/**), the legacy community host and the B2B host
// (/yswm*) on 127.0.0.1. Each area of endpoints is one class (see Router for how to add one).
// Run: StubServer.main(port), or start(port) from code; the app finds it through the system
// property braveno.server (HttpConstant.SERVER_URL).
package stubserver;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.concurrent.Executors;

public final class StubServer {

    private final HttpServer server;

    private StubServer(HttpServer server) {
        this.server = server;
    }

    /** Starts the server on 127.0.0.1:port (0 = any free port) with every area registered. */
    public static StubServer start(int port) throws IOException {
        AccountApi accounts = new AccountApi();
        CartApi carts = new CartApi(accounts);
        OrderApi orders = new OrderApi(accounts, carts);
        UploadApi uploads = new UploadApi(accounts);
        Area[] areas = {
                accounts,
                new VillageApi(),
                new PropertyApi(accounts),
                uploads,
                new RepairApi(accounts, uploads),
                new MallApi(accounts),
                new Payments(accounts),
                new CoinApi(accounts),
                new MineApi(accounts),
                carts,
                new NearbyApi(carts),
                orders,
                new AfterSaleApi(accounts, orders),
        };
        Router router = new Router();
        for (Area area : areas) {
            area.register(router);
        }
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", router);
        server.createContext("/stub/img/", new Images());
        Images.base = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
        server.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "stub-server");
            t.setDaemon(true);
            return t;
        }));
        server.start();
        return new StubServer(server);
    }

    public int port() {
        return server.getAddress().getPort();
    }

    /** The base URL for HttpConstant.SERVER_URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + port() + "/";
    }

    public void stop() {
        server.stop(0);
    }

    /** What a user needs to know: where the server is and the demo account. */
    public String banner() {
        return "[stub-server] backend stand-in at " + url() + "\n"
                + "[stub-server] demo account: phone " + AccountApi.DEMO_PHONE
                + ", password " + AccountApi.DEMO_PASSWORD + "\n"
                + "[stub-server] SMS codes are printed here (and kept at " + url() + "stub/sms/<phone>)";
    }

    public static void main(String[] args) throws Exception {
        StubServer server = start(args.length > 0 ? Integer.parseInt(args[0]) : 8000);
        System.out.println(server.banner());
        Thread.currentThread().join();
    }
}
