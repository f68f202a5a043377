/*
 * Exposes a paired input and output stream through two getters.
 */
package app.proxy;

import java.io.InputStream;
import java.io.OutputStream;

public interface Streams {
	InputStream getInputStream();

	OutputStream getOutputStream();
}
