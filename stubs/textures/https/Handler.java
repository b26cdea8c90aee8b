package textures.https;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;

// stands in for the texture server: picked for https by java.protocol.handler.pkgs=textures,
// it serves the file under the folder in textures.root (default stubs) named by the URL's host
// and path, and a missing file throws FileNotFoundException, as the server's 404 would
public class Handler extends URLStreamHandler {

	@Override
	protected URLConnection openConnection(URL url) {
		return new URLConnection(url) {
			@Override
			public void connect() {
			}

			@Override
			public InputStream getInputStream() throws IOException {
				return new FileInputStream(new File(System.getProperty("textures.root", "stubs"), url.getHost() + url.getPath()));
			}
		};
	}
}
