/*
 * Picks the base address for server requests. The JVM system property "server" overrides the
 * built-in PublicServer address, and toServer rewrites the scheme, host and port of an
 * already-built URL to that override.
 */
package com.sylavan.coachside.web;

/**
 * 应用服务器URL集合
 */
public final class ServerAddressProvider {
	
	private static final IServer CURRENT_SERVER = new PublicServer();

	/** JVM 属性 server（如 http://127.0.0.1:8087）设置时，所有请求改发到这台服务器，路径不变 */
	private static final String SERVER_SETTING = "server";

	protected static final String getServerAddress(){
		// The property is read on every call, so setting it at runtime affects later requests.
		String server = System.getProperty(SERVER_SETTING);
		return server != null ? server : CURRENT_SERVER.getServerAddress();
	}

	/** url 的 scheme://host:port 换成 server 设置的地址；未设置时原样返回 */
	public static final String toServer(String url) {
		String server = System.getProperty(SERVER_SETTING);
		return server == null ? url : url.replaceFirst("^[a-zA-Z][a-zA-Z0-9+.-]*://[^/]*", server);
	}
	
	private interface IServer {
		public String getServerAddress();
	}
	
	private static final class PublicServer implements IServer {

		@Override
		public String getServerAddress() {
            return "http://api.example:8081";
        }
    }
	
	//测试
		private static class InternalTestServer implements IServer {

			@Override
			public String getServerAddress() {
				return "http://192.168.0.4:8080/enrollsystem";
			}
		}

}
