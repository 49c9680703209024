// Stand-in for the comic site that ComicFetchThread reads, for tests and tries on this machine.
// GET /random answers a page whose <img id="comic"> points at one image of stubs/comics, picked at random;
// GET /comics/NAME serves that image. It listens on 127.0.0.1:80, as the app's address has no port;
// stubs/hosts points the site's name here (-Djdk.net.hosts.file=stubs/hosts). Start: java stubs/ComicSite.java
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.util.Random;

public class ComicSite {
	public static void main(String[] args) throws Exception {
		File comics = new File("stubs/comics");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
		server.createContext("/random", exchange -> {
			String[] names = comics.list();
			String name = names[new Random().nextInt(names.length)];
			byte[] page = ("<html><body>\n<img src=\"http://" + exchange.getRequestHeaders().getFirst("Host")
					+ "/comics/" + name + "\" id=\"comic\">\n</body></html>\n").getBytes();
			exchange.sendResponseHeaders(200, page.length);
			exchange.getResponseBody().write(page);
			exchange.close();
		});
		server.createContext("/comics/", exchange -> {
			File file = new File(comics, new File(exchange.getRequestURI().getPath()).getName());
			if (file.isFile()) {
				exchange.sendResponseHeaders(200, file.length());
				Files.copy(file.toPath(), exchange.getResponseBody());
			} else {
				exchange.sendResponseHeaders(404, -1);
			}
			exchange.close();
		});
		server.start();
	}
}
