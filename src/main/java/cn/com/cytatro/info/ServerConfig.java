/*
 * Holds the server URL and client version as non-final statics, so any code can change them at run
 * time.
 */
package cn.com.cytatro.info;

public final class ServerConfig
{
	 public static String serverUrl = "http://server.adnet.example/server";
	 public static String clientVersion = "android@1.0";
}
