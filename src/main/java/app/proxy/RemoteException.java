/*
 * IOException subtype that ProxyHandler throws when a call returns one as its result.
 */
package app.proxy;

import java.io.IOException;

public final class RemoteException extends IOException {
	public RemoteException() {
	}

	public RemoteException(String msg) {
		super(msg);
	}
}
