/*
 * Stand-in for the Facebook library, under the name FacebookManager imports (the service and its
 * library are not here). The login listener.
 */
package com.b.a.a.c;

import com.b.a.a.b_2;

public interface c {
	void onLogin();

	void onNotAcceptingPermissions(b_2 type);

	void onThinking();

	void onException(Throwable throwable);

	void onFail(String reason);
}
