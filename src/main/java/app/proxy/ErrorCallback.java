/*
 * Called with the remote method name and the failure, for calls made in callback form.
 */
package app.proxy;

/**
 * Receives the failure of a call made with a ResultCallback: the remote method's name and what
 * went wrong.
 */
public interface ErrorCallback {
	void onError(String name, Throwable e);
}
