package com.sylavan.coachside.web;

/**
 * 应用服务器URL集合
 */
final class ServerAddressProvider {
	
	private static final IServer CURRENT_SERVER = new PublicServer();

	protected static final String getServerAddress(){
		return CURRENT_SERVER.getServerAddress();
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
