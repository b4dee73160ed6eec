// Stand-in of the reset mailer that ResetActivity calls, a server that can't be had here. Plain HTTP on loopback, in
// place of the HTTPS server, it takes the form that the app POSTs and appends each reset mail to a mailbox file.
// Run: java -cp target/classes mailer.ResetMailer PORT [MAILBOX]
package mailer;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.HashMap;
import java.util.Map;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ResetMailer {

	public static HttpServer start(int port, Path mailbox) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/reset/index.php", exchange -> {
			Map<String, String> form = new HashMap<>();
			for (String pair : new String(exchange.getRequestBody().readAllBytes(), UTF_8).split("&")) {
				String[] kv = pair.split("=", 2);
				form.put(URLDecoder.decode(kv[0], UTF_8), kv.length > 1 ? URLDecoder.decode(kv[1], UTF_8) : "");
			}
			String email = form.get("email"), reply = "No email given";
			int status = 400;
			if (email != null && !email.isEmpty()) {
				String mail = "To: " + email + "\nSubject: Your vault password\n\nYour vault password is: "
						+ form.getOrDefault("password", "") + "\n\n";
				Files.writeString(mailbox, mail, UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
				status = 200;
				reply = "Password sent to " + email;
			}
			byte[] body = reply.getBytes(UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		});
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), Paths.get(args.length > 1 ? args[1] : "mailbox.txt"));
		System.out.println("Reset mailer listening on 127.0.0.1:" + server.getAddress().getPort());
	}
}
