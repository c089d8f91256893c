/*
 * Static Java face of a native connector module: integer constants name its states, message codes,
 * event codes and parameter keys, and every method either calls native code or forwards to UspSys.
 * initial must come first, since it loads the usphiconnector library and only then calls the
 * native init; done later calls the native destroy. Callbacks are registered with UspSys under
 * both UspPid.JPID_HICNTOR and the caller's pid, and objAlloc and objFree pass plain int values to
 * the native side.
 */
package com.huawei.usp;

public class UspHiConnector {
	public static final int JEN_UHICNTOR_STA_IDLE	= 0;
	public static final int JEN_UHICNTOR_STA_SIGNING	= 1;
	public static final int JEN_UHICNTOR_STA_SIGNED	= 2;
	
	public static final int JEN_UHICNTOR_MSG_WAKEUP_APP 	= 1;
	public static final int JEN_UHICNTOR_MSG_SET_HBT_PROXY 	= 2;
	public static final int JEN_UHICNTOR_MSG_STATE_CHANGED	= 3;
	public static final int JEN_UHICNTOR_MSG_LOGIN_ENABLE	= 4;
	public static final int JEN_UHICNTOR_MSG_LOGIN_DISABLE	= 5;
	public static final int JEN_UHICNTOR_MSG_HB_RESPONSE	= 6;

	/**
	 * Message codes are not contiguous: 22 and the 200 to 203 block sit apart from 1 to 6, so a
	 * range check over 1 to 6 would miss them.
	 */
	public static final int JEN_UHICNTOR_MSG_NET_DETECT = 22;
	public static final int JEN_UHICNTOR_MSG_APP_DISABLED = 200;
	public static final int JEN_UHICNTOR_MSG_APP_ENABLED = 201;
	public static final int JEN_UHICNTOR_MSG_NET_DISABLED = 202;
	public static final int JEN_UHICNTOR_MSG_NET_ENABLED = 203;

	public static final int JEN_UHICNTOR_EVT_ERR	= 1;
	public static final int JEN_UHICNTOR_EVT_DISCONNECT = 10;
	public static final int JEN_UHICNTOR_EVT_LOGIN = 11;
	public static final int JEN_UHICNTOR_EVT_LOGOUT = 12;
	//msg server kickout
	public static final int JEN_UHICNTOR_EVT_KICKOUT = 13;
	
	public static final int JEN_UHICNTOR_ARAM_ERROR 		= 7;
	public static final int JEN_UHICNTOR_ARAM_SUB_ERROR	= 8;
	
	public static final int JEN_UHICNTOR_PARAM_SOCK_FD		= 1;
	public static final int JEN_UHICNTOR_PARAM_SOCK_TYPE	= 2;
	public static final int JEN_UHICNTOR_PARAM_REQUEST	= 3;
	public static final int JEN_UHICNTOR_PARAM_REPLY		= 4;
	public static final int JEN_UHICNTOR_PARAM_STATE		= 5;
	public static final int JEN_UHICNTOR_PARAM_EVENT		= 6;

	public static int initial() {
		UspLog.d("LOGIN-JNI", "Load usphiconnector");
		UspSys.loadLibrary("usphiconnector");
		return init();
	}
	public static int done() {
		UspLog.d("LOGIN-JNI", "destroy usphichconnector.");
		return destroy();
	}
	public static int setCallback(int pid, UspSysCb cb) {
		return UspSys.registerCallBack(UspPid.JPID_HICNTOR, pid, cb);
	}
	public static int unsetCallback(int pid) {
		return UspSys.unregisterCallBack(176, pid);
	}
	
	public static native void setSupportFixedHeartbeat(boolean isSupport, int interval);
	
	private static native int init();
	private static native int destroy();
	
	public static native int objAlloc(int pid, int param);
	public static native void objFree(int param);
	
}
