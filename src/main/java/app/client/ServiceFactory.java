/*
 * Turns calls on an interface into HTTP requests: create() wraps this object in a
 * java.lang.reflect.Proxy whose ProxyHandler routes every call to one of the call overloads. The
 * callback forms run send() on a new thread and report through the ResultCallback or the shared
 * errorCallback field. The plain form blocks and returns the value, or a RemoteException in its
 * place. endpoint is filled by build() or lazily on the first send(), and timeout is read again on
 * every send.
 */
package app.client;

import app.proxy.ErrorCallback;
import app.proxy.ProxyHandler;
import app.proxy.ProxyTarget;
import app.proxy.RemoteException;
import app.proxy.ResultCallback;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * RPC client over HTTP. Each call is one POST to the url: the body is the Java serialization of
 * the method name and the argument array, the reply the serialized result. A call with a callback
 * runs on its own thread; a result reaches the callback, a failure (or a Throwable sent back as the
 * result) reaches errorCallback with the method name.
 */
public final class ServiceFactory implements ProxyTarget {
	private final String url;
	/**
	 * Null until build() runs. A malformed url therefore surfaces as a MalformedURLException, an
	 * IOException, from whichever of build() or the first send comes first.
	 */
	private URL endpoint;
	/**
	 * Milliseconds, applied to both connecting and reading. setTimeout only affects sends started
	 * afterwards.
	 */
	private int timeout = 30000;
	public ErrorCallback errorCallback;

	public ServiceFactory(String url) {
		this.url = url;
	}

	/**
	 * Checks the url; calls made without it check the url when they are sent.
	 */
	public ServiceFactory build() throws IOException {
		endpoint = new URL(url);
		return this;
	}

	public void setTimeout(int millis) {
		timeout = millis;
	}

	public Object create(Class type) {
		return Proxy.newProxyInstance(type.getClassLoader(), new Class[] { type }, new ProxyHandler(this));
	}

	@Override
	public void call(final String name, final Object[] args, final ResultCallback callback, Type returnType) {
		// One new thread per call and no pool. Both callbacks therefore run on that thread, never
		// on the caller's.
		new Thread(new Runnable() {
			@Override
			public void run() {
				Object result;
				try {
					result = send(name, args);
				} catch (Exception e) {
					// Local failures become the result, so one branch handles both transport
					// errors and a Throwable sent back by the server.
					result = e;
				}
				if (result instanceof Throwable) {
					if (errorCallback != null)
						errorCallback.onError(name, (Throwable) result);
				} else if (callback != null) {
					callback.onResult(result);
				}
			}
		}).start();
	}

	@Override
	public void call(String name, Object[] args, ResultCallback callback, Type returnType, boolean forceTCP) {
		// HTTP is the only transport, so forceTCP changes nothing.
		call(name, args, callback, returnType);
	}

	@Override
	public Object call(String name, Object[] args, Type returnType) {
		try {
			Object result = send(name, args);
			if (result instanceof Throwable)
				return new RemoteException(String.valueOf(((Throwable) result).getMessage()));
			return result;
		} catch (Exception e) {
			return new RemoteException(e.toString());
		}
	}

	private Object send(String name, Object[] args) throws IOException, ClassNotFoundException {
		if (endpoint == null)
			build();
		HttpURLConnection conn = (HttpURLConnection) endpoint.openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "application/x-java-serialized-object");
			ObjectOutputStream out = new ObjectOutputStream(conn.getOutputStream());
			out.writeObject(name);
			// Null args are sent as an empty array, so the server always reads an Object[] after
			// the name.
			out.writeObject(args == null ? new Object[0] : args);
			// Closing flushes the serialized body before getResponseCode reads the reply.
			out.close();
			// Any status other than 200 becomes an IOException naming the status and url.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK)
				throw new IOException("HTTP " + conn.getResponseCode() + " from " + url);
			ObjectInputStream in = new ObjectInputStream(conn.getInputStream());
			try {
				return in.readObject();
			} finally {
				in.close();
			}
		} finally {
			conn.disconnect();
		}
	}
}
