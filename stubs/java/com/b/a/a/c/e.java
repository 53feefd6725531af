/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The profile listener.
 */
package com.b.a.a.c;

import com.b.a.a.b.s;

public interface e {
	void onComplete(s response);

	void onException(Throwable throwable);

	void onFail(String reason);

	void onThinking();
}
