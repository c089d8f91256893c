/*
 * Stand-in for the device ROM's com.huawei.android.app.HiTraceId, which is not available off the
 * device.
 */
package com.huawei.android.app;

import java.nio.ByteBuffer;

public class HiTraceId {
    long chainId;

    long spanId;

    /**
     * Creates an id with no chain (chain id 0).
     */
    public HiTraceId() {
    }

    /**
     * Creates an id from its 16 byte form: chain id, then span id, each 8 bytes big-endian.
     *
     * @param bytes the 16 bytes
     */
    public HiTraceId(byte[] bytes) {
        ByteBuffer buffer = ByteBuffer.wrap(bytes);
        chainId = buffer.getLong();
        spanId = buffer.getLong();
    }

    /**
     * Sets the chain id.
     *
     * @param chainId the chain id
     */
    public void setChainId(long chainId) {
        this.chainId = chainId;
    }
}
