package com.huawei.caas.net.dns;

/**
 * Runnable that resolves one domain and replies to the requesting object id; the priority field
 * orders tasks in the DnsThreadPool queue.
 */
public class DnsHandleTask implements Runnable {
    private static final String TAG = "DnsHandleTask";

    private String mDomain;

    private int mObjID;

    /**
     * Defaults to 0 when not set, so tasks without an explicit priority compare as equal.
     */
    private int mPriority;

    /**
     * Structure function.
     *
     * @param domain domain.
     * @param objID object instance id to reply dns query.
     */
    public DnsHandleTask(String domain, int objID) {
        this.mDomain = domain;
        this.mObjID = objID;
    }

    @Override
    public void run() {
        DnsQueryHandler.queryDns(this.mDomain, this.mObjID);
    }

    public int getPriority() {
        return mPriority;
    }

    public void setPriority(int priority) {
        this.mPriority = priority;
    }
}
