/*
 * Stand-in for the NetworkBench monitoring agent (not rebuilt here): connections pass through
 * unmeasured.
 */
package com.networkbench.agent.impl.instrumentation;

import java.net.URLConnection;

public class NBSInstrumentation {

	public static URLConnection openConnection(URLConnection connection) {
		return connection;
	}
}
