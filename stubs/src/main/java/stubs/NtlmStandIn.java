/*
 * Binds a JDK HttpServer to the loopback address and handles every path in one context. The
 * handler reads the NTLM message type at byte 8 of the decoded header, then answers, forwards, or
 * sends the challenge status.
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/**
 * STAND-IN for a Windows domain server or proxy that asks for NT (NTLM) credentials. It runs the
 * NTLM handshake (Type 1, Type 2 challenge, Type 3) and accepts the configured domain and user,
 * but it CHECKS NO PASSWORD. In proxy mode it forwards authenticated requests to their origin,
 * with their Content-type and Cookie headers, and hands back the origin's status, headers and body.
 *
 * Usage: NtlmStandIn server|proxy port domain user
 */
public class NtlmStandIn {

    private static final int FLAG_UNICODE = 0x00000001;
    private static final int FLAG_NTLM = 0x00000200;

    public static void main(String[] args) throws IOException {
        if (args.length != 4) {
            System.err.println("usage: NtlmStandIn server|proxy port domain user");
            System.exit(2);
        }
        HttpServer server = start("proxy".equals(args[0]), Integer.parseInt(args[1]), args[2], args[3]);
        System.out.println("NTLM " + args[0] + " stand-in on 127.0.0.1:" + server.getAddress().getPort());
    }

    public static HttpServer start(boolean proxy, int port, String domain, String user) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            try {
                handle(exchange, proxy, domain, user);
            } finally {
                exchange.close();
            }
        });
        server.start();
        return server;
    }

    private static void handle(HttpExchange exchange, boolean proxy, String domain, String user) throws IOException {
        String challengeHeader = proxy ? "Proxy-Authenticate" : "WWW-Authenticate";
        int challengeStatus = proxy ? 407 : 401;
        String auth = exchange.getRequestHeaders().getFirst(proxy ? "Proxy-Authorization" : "Authorization");
        byte[] body = exchange.getRequestBody().readAllBytes();
        ByteBuffer message = null;
        if (auth != null && auth.startsWith("NTLM ")) {
            message = ByteBuffer.wrap(Base64.getDecoder().decode(auth.substring(5).trim())).order(ByteOrder.LITTLE_ENDIAN);
        }
        int type = message == null ? 0 : message.getInt(8);
        if (type == 3) {
            boolean unicode = (message.getInt(60) & FLAG_UNICODE) != 0;
            String givenDomain = readString(message, 28, unicode);
            String givenUser = readString(message, 36, unicode);
            if (domain.equalsIgnoreCase(givenDomain) && user.equalsIgnoreCase(givenUser)) {
                if (proxy) {
                    forward(exchange, body);
                } else {
                    String text = "authenticated " + givenDomain + "\\" + givenUser + " " + exchange.getRequestMethod()
                                  + " " + exchange.getRequestURI().getPath();
                    send(exchange, 200, "text/plain; charset=UTF-8", text.getBytes(StandardCharsets.UTF_8));
                }
                return;
            }
        }
        // No NTLM message or refused credentials: ask again; a Type 1 message gets the challenge.
        exchange.getResponseHeaders().add(challengeHeader,
            type == 1 ? "NTLM " + Base64.getEncoder().encodeToString(type2()) : "NTLM");
        exchange.sendResponseHeaders(challengeStatus, -1);
    }

    /** A challenge with Unicode and NTLM flags, a random server challenge and no target. */
    private static byte[] type2() {
        ByteBuffer message = ByteBuffer.allocate(32).order(ByteOrder.LITTLE_ENDIAN);
        message.put("NTLMSSP\0".getBytes(StandardCharsets.US_ASCII)).putInt(2);
        message.putShort((short) 0).putShort((short) 0).putInt(32);
        message.putInt(FLAG_UNICODE | FLAG_NTLM);
        byte[] challenge = new byte[8];
        new java.security.SecureRandom().nextBytes(challenge);
        message.put(challenge);
        return message.array();
    }

    /** Reads the security buffer (length, allocated length, offset) at the given position. */
    private static String readString(ByteBuffer message, int position, boolean unicode) {
        int length = message.getShort(position) & 0xffff;
        int offset = message.getInt(position + 4);
        byte[] bytes = new byte[length];
        message.get(offset, bytes);
        return new String(bytes, unicode ? StandardCharsets.UTF_16LE : StandardCharsets.US_ASCII);
    }

    private static void forward(HttpExchange exchange, byte[] body) throws IOException {
        URI origin = exchange.getRequestURI();
        HttpRequest.Builder request = HttpRequest.newBuilder(origin).version(HttpClient.Version.HTTP_1_1)
            .method(exchange.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body));
        for (String name : new String[] { "Content-type", "Cookie" }) {
            String value = exchange.getRequestHeaders().getFirst(name);
            if (value != null) {
                request.header(name, value);
            }
        }
        try {
            HttpResponse<byte[]> response = HttpClient.newHttpClient().send(request.build(),
                HttpResponse.BodyHandlers.ofByteArray());
            response.headers().map().forEach((name, values) -> {
                if (!name.equalsIgnoreCase("Content-Length") && !name.equalsIgnoreCase("Transfer-Encoding")) {
                    exchange.getResponseHeaders().put(name, values);
                }
            });
            send(exchange, response.statusCode(), null, response.body());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
            throw new IOException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, String contentType, byte[] body) throws IOException {
        if (contentType != null) {
            exchange.getResponseHeaders().add("Content-Type", contentType);
        }
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
