/*
 * Stand-in for the app's update and video host, which is not reachable here. It answers from the
 * files it is given: GET on /db gives the JSON that SplashScreen reads ({"last_update": the
 * database file's modification time in local time, "file_size": its size}), /db/greenhajj.sqlite
 * gives that file, and any other path the file of that name in the clips folder. A Range of
 * "bytes=N-" gets the rest of a file from byte N. Run it with
 *   java stubs/UpdateServer.java DATABASE_FILE CLIPS_FOLDER [PORT]
 */
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.concurrent.Executors;

public class UpdateServer {
	public static final int PORT=8642;
	public static final String BASE="/db";

	public static HttpServer start(File database, File clips, int port) throws IOException {
		HttpServer server=HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", exchange -> {
			String path=exchange.getRequestURI().getPath();
			if (path.equals(BASE)) {
				String json="{\"last_update\":\""+new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(database.lastModified())
						+"\",\"file_size\":"+database.length()+"}";
				send(exchange, json.getBytes(StandardCharsets.UTF_8));
				return;
			}
			File file=path.equals(BASE+"/greenhajj.sqlite") ? database : new File(clips, new File(path).getName());
			if (file.isFile())
				send(exchange, Files.readAllBytes(file.toPath()));
			else {
				exchange.sendResponseHeaders(404, -1);
				exchange.close();
			}
		});
		// The video download holds one connection open while it asks again for the length.
		server.setExecutor(Executors.newCachedThreadPool());
		server.start();
		return server;
	}

	private static void send(HttpExchange exchange, byte[] body) throws IOException {
		String range=exchange.getRequestHeaders().getFirst("Range");
		int from=range==null ? 0 : Integer.parseInt(range.replaceAll("\\D", ""));
		if (from>0)
			exchange.getResponseHeaders().set("Content-Range", "bytes "+from+"-"+(body.length-1)+"/"+body.length);
		exchange.sendResponseHeaders(from>0 ? 206 : 200, body.length-from);
		try (OutputStream out=exchange.getResponseBody()) {
			out.write(body, from, body.length-from);
		}
	}

	public static void main(String[] args) throws IOException {
		int port=args.length>2 ? Integer.parseInt(args[2]) : PORT;
		start(new File(args[0]), new File(args[1]), port);
		System.out.println("Update host stand-in on http://127.0.0.1:"+port+BASE);
	}
}
