/*
 * Holds one message's routing data, fixed at construction, and a UspBundle of tagged values. Every
 * bundle accessor forwards its arguments to that bundle unchanged, and send hands this object to
 * UspSys.sendMessage. The routing fields have no setters, so only the bundle contents can change
 * after construction, and values must be added before send is called.
 */
package com.huawei.usp;

public class UspMessage {

	private int mInstId;
	private int mSrcResId;
	private int mDstResId;
	private int mSrcPid;
	private int mDstPid;

	private int mMsg;
	private UspBundle mBundle;

	public UspMessage(int uspInstID, int srcPid, int dstPid, int srcID, int dstID, int msg) {
		// Both constructors create the bundle first, so every bundle-backed method has a non-null
		// bundle to use even before any value is added.
		mBundle = new UspBundle();
		
		mInstId  = uspInstID;
		mSrcPid = srcPid;
		mDstPid = dstPid;
		
		mSrcResId = srcID;
		mDstResId = dstID;
		
		mMsg = msg;
	}
	
	/**
	 * Differs from the six-argument constructor only in the source pid, which is fixed instead of
	 * passed; the remaining fields are set the same way.
	 */
	public UspMessage(int uspInstID, int dstPid, int srcID, int dstID, int msg) {
		mBundle = new UspBundle();
		mInstId  = uspInstID;
		// default source pid when none is given
		mSrcPid = 200;
		mDstPid = dstPid;
		
		mSrcResId = srcID;
		mDstResId = dstID;
		
		mMsg = msg;
	}
	public int getInstId() {
		return mInstId;
	}
	
	public int getSrcPid() {
		return mSrcPid;
	}
	public int getDstPid() {
		return mDstPid;
	}

	public int getSrcResId() {
		return mSrcResId;
	}
	
	public int getDstResId() {
		return mDstResId;
	}
	
	public int getMsg() {
		return mMsg;
	}
	// Bundle related.
	public int addUint(int key, int value) {
		return mBundle.addUint(key, value);
	}
	
	public int addUllong(int key, long value) {
		return mBundle.addUllong(key, value);
	}
	
	public int addString(int key, String value) {
		return mBundle.addString(key, value);
	}

	public int addByteArray(int key, byte[] value) {
		return mBundle.addByteArray(key, value);
	}
	
	public int addHandle(int key, long value) {
		return mBundle.addHandle(key, value);
	}
	
	public int addBundle(int key, UspBundle value) {
		return mBundle.addBundle(key, value);
	}
	
	public int getUint(int key, int defValue) {
		return mBundle.getUint(key, defValue);
	}
	
	public long getUllong(int key, long defValue) {
		return mBundle.getUllong(key, defValue);
	}

	public String getString(int key) {
		return mBundle.getString(key);
	}
	
	public byte[] getByteArray(int key) {
		return mBundle.getByteArray(key);
	}
	
	public long getHandle(int key) {
		return mBundle.getHandle(key);
	}
	
	public UspBundle getBundle(int key) {
		return mBundle.getBundle(key);
	}

	// For multiple item
	public int addUint(int key, int index, int value) {
		// Each index-taking overload calls the bundle overload with the same key and index, so
		// index rules and out-of-range results are decided by the bundle.
		return mBundle.addUint(key, index, value);
	}
	
	public int addUllong(int key, int index, long value) {
		return mBundle.addUllong(key, index, value);
	}
	
	public int addString(int key, int index, String value) {
		return mBundle.addString(key, index, value);
	}

	public int addByteArray(int key, int index, byte[] value) {
		return mBundle.addByteArray(key, index, value);
	}
	
	public int addHandle(int key, int index, long value) {
		return mBundle.addHandle(key, index, value);
	}
	public int addBundle(int key, int index, UspBundle value) {
		return mBundle.addBundle(key, index, value);
	}
	public int getUint(int key, int index, int defValue) {
		return mBundle.getUint(key, index, defValue);
	}
	
	public long getUllong(int key, int index, long defValue) {
		return mBundle.getUllong(key, index, defValue);
	}

	public String getString(int key, int index) {
		return mBundle.getString(key, index);
	}
	
	public byte[] getByteArray(int key, int index) {
		return mBundle.getByteArray(key, index);
	}
	
	public long getHandle(int key, int index) {
		return mBundle.getHandle(key, index);
	}
	
	public UspBundle getBundle(int key, int index) {
		return mBundle.getBundle(key, index);
	}
	
	public boolean containsTag(int key) {
		return mBundle.containsTag(key);
	}
	
	public int getTagCount(int key) {
		return mBundle.getTagCount(key);
	}
	
	/**
	 * Iteration happens in the bundle; this only passes obj and the runner through and returns the
	 * bundle's result.
	 */
	public int loopGetter(Object obj, UspBundle.GetRunner cntx) {
		return mBundle.loopGetter(obj, cntx);
	}
	
	/**
	 * Sends this object itself, so the routing fields and bundle contents at the moment of the
	 * call are what UspSys receives.
	 */
	public int send() {
		return UspSys.sendMessage(this);
	}
}
