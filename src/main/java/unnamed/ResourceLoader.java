package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import javax.microedition.lcdui.Image;

/**
 * Reads images and raw data from the root of the jar. A missing file gives null.
 */
public final class ResourceLoader {
	public static Image loadImage(String name) {
		try {
			return Image.createImage("/" + name);
		} catch (IOException e) {
			return null;
		}
	}

	public final byte[] loadData(String name) {
		InputStream in = getClass().getResourceAsStream("/" + name);

		if (in == null) {
			return null;
		}

		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[1024];
			int n;

			while ((n = in.read(buf)) > 0) {
				out.write(buf, 0, n);
			}

			in.close();
			return out.toByteArray();
		} catch (IOException e) {
			return null;
		}
	}
}
