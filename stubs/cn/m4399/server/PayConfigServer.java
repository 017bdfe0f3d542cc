// Stand-in for the payment SDK's pay-config server, on loopback: it answers the pay channels of
// stubs/pay_channels.json to a game union and serves each channel's icon from stubs/icons/.
package cn.m4399.server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.json.JSONException;
import org.json.JSONObject;

public class PayConfigServer {

    private final HttpServer server;

    public String channels = Files.readString(Path.of("stubs/pay_channels.json"));

    public PayConfigServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/pay/sdk_pay_notify.php", this::answerConfig);
        server.createContext("/icons/", this::answerIcon);
        server.start();
    }

    public String configUrl() {
        return base() + "/pay/sdk_pay_notify.php?ac=paycon";
    }

    public void stop() {
        server.stop(0);
    }

    private String base() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private void answerConfig(HttpExchange exchange) throws IOException {
        String form = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String gameUnion = "";
        for (String pair : form.split("&")) {
            if (pair.startsWith("game_union=")) {
                gameUnion = URLDecoder.decode(pair.substring("game_union=".length()), StandardCharsets.UTF_8);
            }
        }
        if (gameUnion.isEmpty()) {
            answer(exchange, 400, "no game_union".getBytes(StandardCharsets.UTF_8));
            return;
        }
        try {
            JSONObject config = new JSONObject()
                    .put("version", Integer.toHexString(channels.hashCode()))
                    .put("pay_config", channels.replace("{server}", base()));
            answer(exchange, 200, config.toString().getBytes(StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException(e);
        }
    }

    private void answerIcon(HttpExchange exchange) throws IOException {
        Path icon = Path.of("stubs/icons").resolve(Path.of(exchange.getRequestURI().getPath()).getFileName());
        if (Files.isRegularFile(icon)) {
            answer(exchange, 200, Files.readAllBytes(icon));
        } else {
            answer(exchange, 404, "no such icon".getBytes(StandardCharsets.UTF_8));
        }
    }

    private static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println("PayConfigServer: " + exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + status);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
