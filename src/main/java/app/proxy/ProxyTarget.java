/*
 * Declares the three call forms a proxied interface relies on. ServiceFactory implements all three
 * over HTTP.
 */
package app.proxy;

import java.io.IOException;
import java.lang.reflect.Type;

/**
 * Carries out the calls ProxyHandler makes for a proxied interface: the callback forms answer
 * through the ResultCallback, the plain form returns the reply (or a RemoteException).
 */
public interface ProxyTarget {
	void call(String name, Object[] args, ResultCallback callback, Type returnType) throws IOException;

	/**
	 * forceTCP selects a transport; ServiceFactory ignores it.
	 */
	void call(String name, Object[] args, ResultCallback callback, Type returnType, boolean forceTCP)
			throws IOException;

	Object call(String name, Object[] args, Type returnType) throws IOException;
}
