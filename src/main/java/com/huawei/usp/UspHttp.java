/*
 * Integer codes shared with a native HTTP module, plus a small lifecycle wrapper. initial loads
 * the usphttp library before calling the native init, deactivate calls the native destroy, and
 * setCallback registers a UspSysCb with UspSys under UspPid.JPID_HTTP for the caller's pid. The
 * constants are compile-time ints, so the caller's code carries their numeric values. Changing a
 * value here changes what the native side receives, and callers must be rebuilt for the change to
 * reach them.
 */
package com.huawei.usp;

public class UspHttp {
	/**
	 * Method codes form one run from 0 to 7, so any value outside it names no method here.
	 */
	public static final int JEN_UHTTP_METHOD_OPTIONS	= 0;
	public static final int JEN_UHTTP_METHOD_GET	= 1;
	public static final int JEN_UHTTP_METHOD_HEAD	= 2;
	public static final int JEN_UHTTP_METHOD_POST	= 3;
	public static final int JEN_UHTTP_METHOD_PUT	= 4;
	public static final int JEN_UHTTP_METHOD_DELETE	= 5;
	public static final int JEN_UHTTP_METHOD_TRACE	= 6;
	public static final int JEN_UHTTP_METHOD_CONNECT	= 7;
	
	public static final int JEN_UHTTP_MSG_REQ	= 0x0;
	public static final int JEN_UHTTP_MSG_NEXT_REQ	= 0x1;
	public static final int JEN_UHTTP_MSG_RSP	= 0x2;
		
	/**
	 * Only two transport choices exist; 0x0 selects plain HTTP, so an int left at its default of
	 * zero means HTTP rather than HTTPS.
	 */
	public static final int JEN_UHTTP_HTTP	= 0x0;
	public static final int JEN_UHTTP_HTTPS	= 0x1;
		
	/**
	 * Media subtype codes are grouped by kind rather than listed in numeric order, and each block
	 * continues the count from the block before it; for example, the XCAP block starts at 0x5,
	 * right after AUTH_POLICY_XML at 0x4.
	 */
	public static final int JEN_UHTTP_MSUBTYPE_PLAIN	= 0x0;
	public static final int JEN_UHTTP_MSUBTYPE_HTTP	= 0x1;
	public static final int JEN_UHTTP_MSUBTYPE_OCTET_STRM	= 0x2;


	public static final int JEN_UHTTP_MSUBTYPE_XML	= 0x3;
	public static final int JEN_UHTTP_MSUBTYPE_AUTH_POLICY_XML	= 0x4;

	/**
	 * JSON is written here among the early codes, yet its value 0x37 is the one after VIDEO_FLV at
	 * 0x36; with it the subtype codes cover every value from 0x0 to 0x37 exactly once, and 0x38 is
	 * the next unused value.
	 */
	public static final int JEN_UHTTP_MSUBTYPE_JSON = 0x37;

	
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_EL_XML	= 0x5;
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_ATT_XML	= 0x6;
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_NS_XML	= 0x7;
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_ERR_XML	= 0x8;
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_CAPS_XML	= 0x9;
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_DIFF_XML	= 0xa;
	public static final int JEN_UHTTP_MSUBTYPE_RES_LSTS_XML	= 0xb;
	public static final int JEN_UHTTP_MSUBTYPE_RLS_SRV_XML	= 0xc;
	public static final int JEN_UHTTP_MSUBTYPE_OMA_XCAP_DIR_XML	= 0xd;
	public static final int JEN_UHTTP_MSUBTYPE_OMA_DIR_XML	= 0xe;
	public static final int JEN_UHTTP_MSUBTYPE_OMA_VND_XCAP_DIR_XML	= 0xf;
	public static final int JEN_UHTTP_MSUBTYPE_OMA_VND_GRP_USG_LST_XML	= 0x10;
	public static final int JEN_UHTTP_MSUBTYPE_OMA_VND_POC_GRPS_XML	= 0x11;
	public static final int JEN_UHTTP_MSUBTYPE_OMA_VND_PRES_CTT_XML	= 0x12;
	public static final int JEN_UHTTP_MSUBTYPE_OMA_VND_SEARCH_XML	= 0x13;
	public static final int JEN_UHTTP_MSUBTYPE_PIDF_XML = 0x14;
	public static final int JEN_UHTTP_MSUBTYPE_SOAP_XML = 0x15;
	public static final int JEN_UHTTP_MSUBTYPE_SYNCML_XML	= 0x16;
	public static final int JEN_UHTTP_MSUBTYPE_DM_XML	= 0x17;	
	public static final int JEN_UHTTP_MSUBTYPE_GZIP	= 0x18;
	
	public static final int JEN_UHTTP_MSUBTYPE_HTTP_FT_XML = 0x19;
	
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_UT_XML	= 0x1a;
	public static final int JEN_UHTTP_MSUBTYPE_X_WWW_FORM_URLENCODED_XML	= 0x1b;
	public static final int JEN_UHTTP_MSUBTYPE_FORM_DATA	= 0x1c;
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_PUBGRP_XML	= 0x1d;
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_GRP_SEARCH_XML	= 0x1e;
	public static final int JEN_UHTTP_MSUBTYPE_XCAP_PRV_EAB_XML	= 0x1f;
	
	/**
	 * Image codes 0x20 to 0x23, then audio at 0x24 and video at 0x25 to 0x36, form one unbroken
	 * run after the block that ends at 0x1f.
	 */
	public static final int JEN_UHTTP_MSUBTYPE_IMAGE_JPEG	= 0x20;
	public static final int JEN_UHTTP_MSUBTYPE_IMAGE_GIF	= 0x21;
	public static final int JEN_UHTTP_MSUBTYPE_IMAGE_BMP	= 0x22;
	public static final int JEN_UHTTP_MSUBTYPE_IMAGE_PNG	= 0x23;
	
	public static final int JEN_UHTTP_MSUBTYPE_AUDIO_AMR	= 0x24;
	
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_MPEG	= 0x25;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_3GP	= 0x26;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_3G2	= 0x27;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_3GPP	= 0x28;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_TS	= 0x29;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_MP4	= 0x2a;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_WEBM	= 0x2b;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_WVM	= 0x2c;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_RM 	= 0x2d;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_RMVB	= 0x2e;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_RV	= 0x2f;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_WMV	= 0x30;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_ASF	= 0x31;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_MPG	= 0x32;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_M4V	= 0x33;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_MKV	= 0x34;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_AVI	= 0x35;
	public static final int JEN_UHTTP_MSUBTYPE_VIDEO_FLV	= 0x36;

		
	/**
	 * Authentication kinds; NONE is 0x2, not 0, so a zero value selects WWW authentication rather
	 * than none.
	 */
	public static final int JEN_UHTTP_AUTHEN_WWW	= 0x0;
	public static final int JEN_UHTTP_AUTHEN_PROXY	= 0x1;
	public static final int JEN_UHTTP_AUTHEN_NONE	= 0x2;

	/**
	 * Header ids run from 0 to 59 without gaps; ids 0 to 46 follow the header names in
	 * alphabetical order, from Accept to WWW-Authenticate, and ids 47 to 59 add further headers
	 * outside that order.
	 */
	public static final int JEN_UHTTP_HDR_ACCEPT	 	= 0;
	public static final int JEN_UHTTP_HDR_ACCEPT_CHARSET	 	= 1;
	public static final int JEN_UHTTP_HDR_ACCEPT_ENCODING 		= 2;
	public static final int JEN_UHTTP_HDR_ACCEPT_LANGUAGE		= 3;
	public static final int JEN_UHTTP_HDR_ACCEPT_RANGES			= 4;
	public static final int JEN_UHTTP_HDR_AGE	 			= 5;
	public static final int JEN_UHTTP_HDR_ALLOW	 		= 6;
	public static final int JEN_UHTTP_HDR_AUTHORIZATION 		= 7;
	public static final int JEN_UHTTP_HDR_CACHE_CONTROL			= 8;
	public static final int JEN_UHTTP_HDR_CONNECTION			= 9;
	public static final int JEN_UHTTP_HDR_CONTENT_ENCODING			= 10;
	public static final int JEN_UHTTP_HDR_CONTENT_LANGUAGE	 		= 11;
	public static final int JEN_UHTTP_HDR_CONTENT_LENGTH	 		= 12;
	public static final int JEN_UHTTP_HDR_CONTENT_LOCATION 		= 13;
	public static final int JEN_UHTTP_HDR_CONTENT_MD5	 		= 14;
	public static final int JEN_UHTTP_HDR_CONTENT_RANGE			= 15;
	public static final int JEN_UHTTP_HDR_CONTENT_TYPE			= 16;
	public static final int JEN_UHTTP_HDR_DATE			= 17;
	public static final int JEN_UHTTP_HDR_ETAG	 	= 18;
	public static final int JEN_UHTTP_HDR_EXPECT 		= 19;
	public static final int JEN_UHTTP_HDR_EXPIRES	 					= 20;
	public static final int JEN_UHTTP_HDR_FROM	 					= 21;
	public static final int JEN_UHTTP_HDR_HOST	 	= 22;
	public static final int JEN_UHTTP_HDR_IF_MATCH 		= 23;
	public static final int JEN_UHTTP_HDR_IF_MODIFIED_SINCE	 				= 24;
	public static final int JEN_UHTTP_HDR_IF_NONE_MATCH	 				= 25;
	public static final int JEN_UHTTP_HDR_IF_RANGE	 					= 26;
	public static final int JEN_UHTTP_HDR_IF_UNMODIFIED_SINCE	 				= 27;
	public static final int JEN_UHTTP_HDR_LAST_MODIFIED				= 28;
	public static final int JEN_UHTTP_HDR_LOCATION		 			= 29;
	public static final int JEN_UHTTP_HDR_MAX_FORWARDS		 		= 30;
	public static final int JEN_UHTTP_HDR_PRAGMA			 		= 31;
	public static final int JEN_UHTTP_HDR_PROXY_AUTHENTICATE		= 32;
	public static final int JEN_UHTTP_HDR_PROXY_AUTHORIZATION		= 33;
	public static final int JEN_UHTTP_HDR_RANGE		 				= 34;
	public static final int JEN_UHTTP_HDR_REFERER		 							= 35;
	public static final int JEN_UHTTP_HDR_RETRY_AFTER	 				= 36;
	public static final int JEN_UHTTP_HDR_SERVER	 					= 37;
	public static final int JEN_UHTTP_HDR_TE			 				= 38;
	public static final int JEN_UHTTP_HDR_TRAILER	 				= 39;
	public static final int JEN_UHTTP_HDR_TRANSFER_ENCODING	 					= 40;
	public static final int JEN_UHTTP_HDR_UPGRADE	 				= 41;
	public static final int JEN_UHTTP_HDR_USER_AGENT		 						= 42;
	public static final int JEN_UHTTP_HDR_VARY 		= 43;
	public static final int JEN_UHTTP_HDR_VIA	 						= 44;
	public static final int JEN_UHTTP_HDR_WARNING		 						= 45;
	public static final int JEN_UHTTP_HDR_WWW_AUTHENTICATE	 			= 46;
	
	public static final int JEN_UHTTP_HDR_X_XCAP_AID					    = 47;
	public static final int JEN_UHTTP_HDR_X_3GPP_IID		 				= 48;
	public static final int JEN_UHTTP_HDR_X_3GPP_AID	 					= 49;
	public static final int JEN_UHTTP_HDR_X_3GPP_AFLAG	 	= 50;
		
	public static final int JEN_UHTTP_HDR_SOAP_ACT  = 51; 
	
	public static final int JEN_UHTTP_HDR_SET_COOKIE   = 52; 
	
			
	public static final int JEN_UHTTP_HDR_COOKIE   = 53; 
	
	public static final int JEN_UHTTP_HDR_X_UP_CALLING_LINE_ID   = 54; 
	public static final int JEN_UHTTP_HDR_DISPOSITION   = 55; 
	public static final int JEN_UHTTP_HDR_ACCESSMSISDN	= 56;
	
	public static final int JEN_UHTTP_HDR_APPLICATION_ID	= 57;
		
				
	/**
	 * EXT and EXT_ALL take the last two ids, 58 and 59, so they sit above every named header.
	 */
	public static final int JEN_UHTTP_HDR_EXT  	   = 58; 
	public static final int JEN_UHTTP_HDR_EXT_ALL  = 59; 

	/**
	 * Notification codes start at 100, clear of the small values used by the other groups; 101 has
	 * no name between ERR and CONNECT.
	 */
	public static final int JEN_UHTTP_NTY_ERR = 100;
	
	public static final int JEN_UHTTP_NTY_CONNECT = 102;
	
	/**
	 * Information-element keys run contiguously from 0 to 21, then HDR_COOKIE jumps to 26, so 22
	 * to 25 have no name here.
	 */
	public static final int JEN_UHTTP_IE_METHOD			= 0;
	public static final int JEN_UHTTP_IE_AUTHNAME		= 1;
	public static final int JEN_UHTTP_IE_AUTHPASSWORD	= 2;
	public static final int JEN_UHTTP_IE_REQUESTURI		= 3;
	public static final int JEN_UHTTP_IE_SERVERHOST		= 4;
	public static final int JEN_UHTTP_IE_SERVERADDR		= 5;
	public static final int JEN_UHTTP_IE_HTTPTYPE		= 6;
	public static final int JEN_UHTTP_IE_AUTHWITHBODY	= 7;
	public static final int JEN_UHTTP_IE_CONTENTTYPE	= 8;
	public static final int JEN_UHTTP_IE_SUBCONTENTTYPE	= 9;
	public static final int JEN_UHTTP_IE_CONTENTPARA	= 10;
	public static final int JEN_UHTTP_IE_CONTENTBODY	= 11;
	public static final int JEN_UHTTP_IE_STATCODE		= 12;
	public static final int JEN_UHTTP_IE_USERAGENT		= 13;
	public static final int JEN_UHTTP_IE_ACCESSTOKEN	= 14;
	
	public static final int JEN_UHTTP_IE_ACCESSMSISDN	= 15;
	
	public static final int JEN_UHTTP_IE_NONCE		= 16;
	public static final int JEN_UHTTP_IE_PORT			= 17;
	public static final int JEN_UHTTP_IE_EXTHDR			= 18;
	
	public static final int JEN_UHTTP_IE_ERRCODE        = 19;

	public static final int JEN_UHTTP_IE_HTTPMSG        = 20;

	public static final int JEN_UHTTP_IE_CONTENT_DISP		= 21;
	
	public static final int JEN_UHTTP_IE_HDR_COOKIE		= 26;
	/**
	 * Top-level media type codes 0 to 6 overlap the subtype codes numerically, so 1 means image
	 * here but HTTP in the subtype list; the two groups must not be mixed.
	 */
	public static final int JEN_UHTTP_MTYPE_DISC_TEXT	= 0;
	public static final int JEN_UHTTP_MTYPE_DISC_IMAGE	= 1;
	public static final int JEN_UHTTP_MTYPE_DISC_AUDIO	= 2;
	public static final int JEN_UHTTP_MTYPE_DISC_VIDEO	= 3;
	public static final int JEN_UHTTP_MTYPE_DISC_APP	= 4;
	public static final int JEN_UHTTP_MTYPE_COMP_MSG	= 5;
	public static final int JEN_UHTTP_MTYPE_COMP_MULTI	= 6;
	
	/**
	 * Loading comes first because init is native and has no implementation to bind to until
	 * usphttp is loaded.
	 */
	public static int initial() {
		UspSys.loadLibrary("usphttp");
		return init();
	}
	/**
	 * Only the native destroy is called; no Java-side state is cleared, since this class keeps
	 * none.
	 */
	public static int deactivate() {
		return destroy();
	}
	/**
	 * The pid is passed alongside UspPid.JPID_HTTP, and the return value is whatever UspSys
	 * reports for the registration.
	 */
	public static int setCallback(int pid, UspSysCb cb) {
		return UspSys.registerCallBack(UspPid.JPID_HTTP, pid, cb);
	}
	private static native int init();
	private static native int destroy();
	
	/**
	 * Allocated objects are referred to only by int values, and this class keeps no record of
	 * them, so tracking which values to pass to objFree is left to the caller.
	 */
	public static native int objAlloc(int pid, int param);
	public static native void objFree(int param);	
	
	
	

}
