// Stand-in for the registration (licence) server that the licence front of Callbook asks
// (StartScreen.showValidationRequest / RetryCommand through ConnectionHandler, address from the
// `Registration-Url` JAD/manifest attribute). It ALWAYS refuses: every well-formed registration
// request is answered "blocked" (type=0). It never grants a licence or more trial.
// Run: java stubs/RegistrationServer.java <port>    (listens on 127.0.0.1:<port>, any path)
// Request body: RegistrationRequest.toString(), fields separated by 'q':
//   314 q appId q ts|nts q attempts q WxH q son|sof q ofex<installTime> q uses q quotaUsed q smsc
// Answer (HTTP 200, UTF-8, key=value lines as ConnectionHandler parses): type, title, subtitle,
// code (the text shown), message, button. A malformed request gets HTTP 400.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public class RegistrationServer {

    public static void main(String[] args) throws IOException {
        int port = Integer.parseInt(args[0]);
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", RegistrationServer::handle);
        server.start();
        System.out.println("RegistrationServer (always refuses) on 127.0.0.1:" + port);
    }

    private static void handle(HttpExchange exchange) throws IOException {
        String body = new String(readAll(exchange.getRequestBody()), StandardCharsets.UTF_8).trim();
        String[] fields = body.split("q", -1);
        int status;
        String answer;
        if (!"POST".equals(exchange.getRequestMethod()) || fields.length != 10 || !fields[0].equals("314")
                || !fields[6].startsWith("ofex")) {
            status = 400;
            answer = "malformed registration request\n";
        } else {
            String smsc = fields[9];
            status = 200;
            answer = "type=0\n"
                    + "title=Exit\n"
                    + "subtitle=Registration refused\n"
                    + "code=Registration refused for " + smsc + " (app " + fields[1] + ", "
                    + fields[7] + " uses). This copy of the application is blocked.\n"
                    + "message=This copy of the application is not licensed.\n"
                    + "button=Exit\n";
        }
        System.out.println("registration request [" + body + "] -> " + (status == 200 ? "blocked" : "400"));
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[1024];
        int n;
        while ((n = in.read(buffer)) > 0) {
            bytes.write(buffer, 0, n);
        }
        return bytes.toByteArray();
    }
}
