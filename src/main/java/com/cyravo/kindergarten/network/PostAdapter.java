package com.cyravo.kindergarten.network;

/**
 * Callbacks of NetworkUtil, both on the main thread; override the ones needed.
 */
public class PostAdapter {

	/** Called with every reply the server gave, whatever its code. */
	public void onEndWhileMainThread(BaseProtocol pro) {
	}

	/** Called when the request failed (pro.resp is null) or the reply's code is not 0. */
	public void onExceptionWhileMainThread(BaseProtocol pro) {
	}
}
