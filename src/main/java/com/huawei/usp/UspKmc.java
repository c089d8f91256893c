/*
 * Tracks a native module's lifecycle with a static flag: true after init returns 0 and false after
 * a failed init, cleared only when destroy returns 0, so a failed destroy leaves it true.
 */
package com.huawei.usp;

public class UspKmc {
	
	private static boolean isInit;
	
	static {
		isInit = false;
	}
	public static boolean isInit() {
		return isInit;
	}
	
	public static int initial() {
		int ret = init();
		isInit = (ret == 0) ? true : false;
		return ret;
	}
	
	private static native int init();
	
	public static int deactivate() {
		int ret = destroy();
		isInit = (ret == 0) ? false : true;
		return ret;
	}
	
	private static native int destroy();
	public static int setAlgType(int algType) {
		return setSdkAlgType(algType);
	}
	private static native int setSdkAlgType(int algType);

}
