/*
 * Static settings read by UCSDK: the ids for GameParamInfo, the initSDK debug flag, and the
 * platform id and name it returns.
 */
package com.zalvotia.kapai.uc;

public class UCSdkConfig {

	/**
	 * 游戏厂商ID
	 */
	public static int cpId = 62335;
	/**
	 * 游戏ID
	 */
	public static int gameId = 579076;
	/**
	 * 服务器ID
	 */
	public static int serverId = 0;

    public static boolean debugMode = false;
	
    public static int pId=100;
    public static String pName="uc_platform";

    public static String payNotifyURL="";

}
