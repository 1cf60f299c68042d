package cn.org.bjca.sctelecom.modules.transport.beans;

/**
 * 对外网络接口常量类
 */
public class Constant {
	
	/**网络版本号*/
	public static int NETWORK_VERSION = 1;
	/**采集业务ID*/
	public static int CAPTURE_BUSINESSID = 101;
	/**签名业务ID*/
	public static int SIGN_BUSINESSID = 102;
	/**应用名*/
	public static String APPNAME = "1000001";
	
}
