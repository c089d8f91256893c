package com.huawei.caas.common;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * Jni Buffer.
 */
public class JniBuffer {
    /**
     * 字符串结束符
     */
    public static final byte EOS = 0;

    private static final int DEFAULT_BUF_LEN = 128;

    /**
     * 创建可以在JNI接口中使用的ByteBuffer
     *
     * @return buffer
     */
    public static ByteBuffer crateDefaultBuffer() {
        return createBuffer(DEFAULT_BUF_LEN);
    }

    /**
     * 创建可以在JNI接口中使用的ByteBuffer
     *
     * @param capacity the new buffer's capacity, in bytes
     * @return direct buffer
     */
    public static ByteBuffer createBuffer(int capacity) {
        // A direct buffer in native byte order lets native code read multi-byte values without
        // swapping.
        ByteBuffer buffer = ByteBuffer.allocateDirect(capacity);
        buffer.order(ByteOrder.nativeOrder());
        return buffer;
    }
}
