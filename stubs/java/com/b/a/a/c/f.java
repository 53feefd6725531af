/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The publish listener.
 */
package com.b.a.a.c;

public interface f {
	void onComplete(String response);

	void onFail(String reason);

	void onException(Throwable throwable);

	void onThinking();
}
