package server;

import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.URI;
import java.nio.file.Files;

/**
 * Starts the replacement server for a test: on the port of the app's "url" setting (0 for any
 * free port), with a fresh temporary data folder. Another run on this machine may hold the port
 * for a moment, so a busy port is retried for a while.
 */
public final class TestServers {
	private TestServers() {
	}

	public static MitoServer start(String url) throws IOException, InterruptedException {
		int port = url == null ? 0 : URI.create(url).getPort();
		final File dataDir = Files.createTempDirectory("mito-server").toFile();
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			File[] files = dataDir.listFiles();
			if (files != null)
				for (File f : files)
					f.delete();
			dataDir.delete();
		}));
		for (int attempt = 0; ; attempt++) {
			MitoServer server = new MitoServer(port, dataDir);
			try {
				server.start();
				return server;
			} catch (BindException e) {
				if (attempt >= 240)
					throw e;
				Thread.sleep(500);
			}
		}
	}
}
