/*
 * Receives an asynchronous call's result; ProxyHandler strips it from the arguments.
 */
package app.proxy;

public interface ResultCallback {
	void onResult(Object result);
}
