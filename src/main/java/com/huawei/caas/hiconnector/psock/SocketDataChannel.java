/*
 * Frames byte arrays over one file descriptor: each data frame gets an 8-byte header (sequence
 * with the top bit clear, then payload length), and each received data frame is answered with a
 * 12-byte acknowledgement (sequence with the top bit set, length 4, sender clock). Two pool
 * threads share the channels: SendTask drains a bounded queue that sendData fills and signals
 * through emptySem, while ReceiveTask reads into a direct buffer, splits frames, sends acks and
 * hands payloads to UspHiChannel. fullSem caps unacknowledged frames, and each sent frame
 * registers a timeout in sendSeqFutures that either onAck or AckTimeoutTask removes, the remover
 * alone releasing the permit. close interrupts both threads, closes the channels and releases the
 * semaphores.
 */
package com.huawei.caas.hiconnector.psock;

import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.SystemClock;

import com.huawei.caas.HwWorkMode;
import com.huawei.caas.common.event.EventEntity;
import com.huawei.caas.common.event.EventReporter;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.hiconnector.DataChannel;
import com.huawei.caas.hiconnector.HiConnectorErrorListener;
import com.huawei.caas.hiconnector.HiConnectorUtil;
import com.huawei.usp.UspHiChannel;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.channels.FileChannel;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * Send or receive data Channel.
 *
 */
public class SocketDataChannel implements DataChannel {
    private static final String TAG = "SocketDataChannel";

    /**
     * Ack frame size: 4-byte flagged sequence, 4-byte length, 4-byte timestamp.
     */
    private static final int ACK_MSG_LEN = 12;

    /**
     * Initial receive capacity, allocated together with SAFE_LEN extra bytes.
     */
    private static final int BUFFER_CAPABILITY = 66048;

    /**
     * Top bit of the first header word marks an ack; data frames send it cleared.
     */
    private static final int DATA_TYPE_MASK = 0x80000000;

    /**
     * Permits of fullSem, so at most 12 sent frames can await an ack before the send thread
     * blocks.
     */
    private static final int SOCK_DATA_THRESHOLD = 12;

    private static final int THREAD_COUNT = 2;

    /**
     * Milliseconds a frame may wait for its ack before AckTimeoutTask fires.
     */
    private static final int TIME_THRESHOLD = 200;

    /**
     * Once 32 arrays are queued, sendData's offer fails instead of blocking.
     */
    private static final int QUEUE_CAPABILITY = 32;

    private static final int SAFE_LEN = 16;

    private static final int INTEGER_BYTES = 4;

    // Length of the message(4B seq + 4B size)
    private static final int HEADER_LENGTH = 8;

    /**
     * Volatile so the null written by close is seen by the send loop.
     */
    private volatile FileChannel writableChannel;

    private volatile FileChannel readableChannel;

    /**
     * Counts queued items; starts at 0 so the send thread blocks until data arrives.
     */
    private final Semaphore emptySem;

    private final Semaphore fullSem;

    private final ExecutorService executor;

    private HiConnectorErrorListener errorListener;

    /**
     * Incremented only on the send thread; after overflow the mask keeps the top bit clear.
     */
    private int sendSeq;

    private LinkedBlockingQueue<byte[]> sendDataQueue = new LinkedBlockingQueue<>(QUEUE_CAPABILITY);

    private Map<Integer, TimedFuture> sendSeqFutures = new ConcurrentHashMap<>();

    private ScheduledExecutorService scheduledExecutor = new ScheduledThreadPoolExecutor(1);

    /**
     * Serializes data frames from the send thread and acks from the receive thread so their bytes
     * never interleave on the channel.
     */
    private final Object sendLock = new Object();

    /**
     * The DataChannel constructor.
     *
     * @param fd fd for communication
     */
    public SocketDataChannel(ParcelFileDescriptor fd) {
        // A null descriptor is only logged and reported; construction continues.
        if (fd == null) {
            HwLogUtil.e(TAG, "create socket data channel with null fd");
            reportChannelEvent(176, 1, 2,
                    "create socket data channel with null fd", new Bundle());
        }
        // Both streams wrap the same descriptor, so reads and writes share one socket.
        readableChannel = new ParcelFileDescriptor.AutoCloseInputStream(fd).getChannel();
        writableChannel = new ParcelFileDescriptor.AutoCloseOutputStream(fd).getChannel();

        emptySem = new Semaphore(0);
        fullSem = new Semaphore(SOCK_DATA_THRESHOLD);
        executor = new ThreadPoolExecutor(THREAD_COUNT, THREAD_COUNT, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

        HwLogUtil.i(TAG, "start send and receive");
        // THREAD_COUNT is 2, so the send and receive loops run at the same time.
        executor.execute(new SendTask());
        executor.execute(new ReceiveTask());
    }

    @Override
    public void close() {
        if (executor != null) {
            // Interrupts both loops; the send thread leaves its semaphore wait through
            // InterruptedException.
            executor.shutdownNow();
        }

        try {
            if (readableChannel != null) {
                readableChannel.close();
                readableChannel = null;
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "close read channel IOException");
        }

        try {
            if (writableChannel != null) {
                writableChannel.close();
                writableChannel = null;
            }
        } catch (IOException e) {
            HwLogUtil.e(TAG, "close write channel IOException");
        }

        // unblock the waiting threads
        emptySem.release();
        fullSem.release();
        scheduledExecutor.shutdownNow();
    }

    /**
     * Silently does nothing until setErrorListener is called; the listener runs on whichever
     * thread found the error.
     */
    private void reportError(int errorType) {
        if (errorListener != null) {
            HwLogUtil.e(TAG, "report error: " + errorType);
            errorListener.onError(errorType);
        }
    }

    @Override
    public int onDataReceived(Object msg, int pos, int len) {
        return UspHiChannel.onDataReceived(msg, pos, len);
    }

    @Override
    public void setErrorListener(HiConnectorErrorListener listener) {
        errorListener = listener;
    }

    @Override
    public boolean sendData(byte[] data) {

        // Rejected before touching the queue or semaphore.
        if (data == null || data.length == 0) {
            return false;
        }

        boolean ret = sendDataQueue.offer(data);
        if (!ret) {
            HwLogUtil.e(TAG, "send data queue is full");
        } else {
            // One permit per queued array, so each acquire in getSendData pairs with a poll.
            emptySem.release();
        }

        return ret;
    }

    /**
     * For seq 5 the frame is 0x80000005, 4, then the low 32 bits of elapsedRealtime, which the
     * peer returns to onAck.
     */
    private void sendAck(int seq) throws IOException {
        ByteBuffer buffer = ByteBuffer.allocate(ACK_MSG_LEN);
        buffer.putInt(seq | DATA_TYPE_MASK);
        buffer.putInt(INTEGER_BYTES);
        buffer.putInt((int) SystemClock.elapsedRealtime());
        buffer.flip();
        synchronized (sendLock) {
            while (buffer.hasRemaining()) {
                writableChannel.write(buffer);
            }
        }
    }

    /**
     * Blocks while 12 frames are unacknowledged; keys the timeout by the current sendSeq, so it
     * must run after the increment in SendTask.sendData.
     */
    private void schedualAckTask() throws InterruptedException {
        fullSem.acquire();
        ScheduledFuture f = scheduledExecutor.schedule(new AckTimeoutTask(sendSeq), TIME_THRESHOLD, TimeUnit.MILLISECONDS);
        sendSeqFutures.put(sendSeq, new TimedFuture(f));
    }

    private class SendTask implements Runnable {
        /**
         * Reused for every header; cleared before each frame.
         */
        ByteBuffer mHeaderBuffer = ByteBuffer.allocateDirect(HEADER_LENGTH);

        @Override
        public void run() {
            int errorType = 0;
            boolean isRunning = true;

            while (isRunning) {
                if (writableChannel == null) {
                    HwLogUtil.e(TAG, "write channel or buffer is null");
                    break;
                }

                try {
                    // Blocks on emptySem until sendData or close releases a permit.
                    byte[] data = getSendData();
                    // poll yields null when a permit arrives with nothing queued, as after close.
                    if (data == null) {
                        HwLogUtil.e(TAG, "unknown error, null send data");
                        break;
                    }

                    // Resolves to SendTask.sendData, which writes the frame, not the outer method
                    // that enqueues.
                    sendData(data);
                } catch (IOException e) {
                    // write failure
                    errorType = HiConnectorUtil.CHANNEL_IO_ERROR;
                    HwLogUtil.e(TAG, "write channel IOException");
                    isRunning = false;
                } catch (InterruptedException e) {
                    HwLogUtil.e(TAG, "send task thread interrupted, exit running");
                    isRunning = false;
                }
            }

            // Interruption is a normal exit and is not passed to the listener.
            if (errorType != 0) {
                reportError(errorType);
            }

            Bundle bundle = new Bundle();
            bundle.putString("cntorActions", "send data");
            reportChannelEvent(176, 1, 0,
                    "send thread exit", bundle);
            HwLogUtil.i(TAG, "send thread exit");
        }

        private byte[] getSendData() throws InterruptedException {
            emptySem.acquire();
            return sendDataQueue.poll();
        }

        private void sendData(byte[] data) throws IOException {

            mHeaderBuffer.clear();
            // For sendSeq 6 and 100 bytes of data, the header becomes 7 then 100.
            sendSeq ++;
            mHeaderBuffer.putInt(sendSeq & (~DATA_TYPE_MASK));
            mHeaderBuffer.putInt(data.length);
            mHeaderBuffer.flip();

            ByteBuffer messageBuffer = ByteBuffer.wrap(data);
            messageBuffer.limit(data.length);

            try {
                // If the wait is interrupted, the frame is not written and the interrupt is kept so
                // the send loop exits.
                schedualAckTask();
            } catch (InterruptedException e) {
                HwLogUtil.e(TAG, "wait send semphor interrupt");
                Thread.currentThread().interrupt();
                return;
            }
            // Header and payload go out under one lock so an ack cannot land between them.
            synchronized (sendLock) {
                while (mHeaderBuffer.hasRemaining()) {
                    writableChannel.write(mHeaderBuffer);
                }
                while (messageBuffer.hasRemaining()) {
                    writableChannel.write(messageBuffer);
                }
            }
            HwLogUtil.i(TAG, "send pkt(" + sendSeq + ") len:" + data.length);
        }
    }

    /**
     * Holds the scheduled timeout and the clock value when it was scheduled.
     */
    private static class TimedFuture {
        Future future;

        int sendTime;

        TimedFuture(Future f) {
            future = f;
            sendTime = (int)SystemClock.elapsedRealtime();
        }
    }

    private class ReceiveTask implements Runnable {
        private ByteBuffer mRxBuffer;

        @Override
        public void run() {
            // An IOException skips safeRun's own reporting, so the error and exit event are sent
            // here.
            try {
                safeRun();
                HwLogUtil.i(TAG, "ReceiveTask exit");
            } catch (IOException e) {
                HwLogUtil.i(TAG,"ReceiveTask fail IOException");
                reportError(HiConnectorUtil.CHANNEL_IO_ERROR);
                Bundle bundle = new Bundle();
                bundle.putString("cntorActions", "receive data");
                reportChannelEvent(176, 1, 0,
                        "receive thread exit", bundle);
            }
        }

        private void safeRun() throws IOException {
            // The buffer starts at BUFFER_CAPABILITY + SAFE_LEN = 66064 bytes and is enlarged when a
            // frame larger than this arrives.
            mRxBuffer = ByteBuffer.allocateDirect(BUFFER_CAPABILITY + SAFE_LEN);
            boolean isRunning = true;
            int errorType = 0;

            while (isRunning) {
                // Local copy so a concurrent close cannot null the field between the check and the
                // read.
                FileChannel channel = readableChannel;
                if (channel == null) {
                    HwLogUtil.e(TAG, "read channel or buffer is null");
                    break;
                }

                // Clears the flag; an interrupt during the read instead surfaces as an IOException
                // from the interruptible FileChannel.
                if (Thread.interrupted()) {
                    // receive thread interrupted
                    errorType = HiConnectorUtil.INTERRUPTED_ERROR;
                    HwLogUtil.e(TAG, "receive thread is interrupted");
                    isRunning = false;
                    continue;
                }

                // Appends after any partial frame kept by compact; -1 means end of stream.
                int len = channel.read(mRxBuffer);
                if (len < 0) {
                    HwLogUtil.e(TAG, "read channel fail len = " + len);
                    // read failure
                    errorType = HiConnectorUtil.CHANNEL_IO_ERROR;
                    break;
                }

                // Flip to parse from the start; compact afterwards moves unparsed bytes to the
                // front for the next read.
                mRxBuffer.flip();
                handleBufferData();
                mRxBuffer.compact();
            }

            if (errorType != 0) {
                reportError(errorType);
            }

            Bundle bundle = new Bundle();
            bundle.putString("cntorActions", "receive data");
            reportChannelEvent(176, 1, 0,
                    "receive thread exit", bundle);
            HwLogUtil.i(TAG, "receive thread exit");
        }

        /**
         * Consumes every complete frame in the buffer and returns how many data frames were
         * delivered.
         */
        private int handleBufferData() throws IOException {
            int num = 0;

            while (mRxBuffer.remaining() >= HEADER_LENGTH) {
                // Marks the header start so an incomplete frame can be rewound and reparsed after
                // more bytes arrive.
                mRxBuffer.mark();
                int header = mRxBuffer.getInt();
                int seq = header & ~DATA_TYPE_MASK;
                int flag = header &  DATA_TYPE_MASK;
                int dataSize = mRxBuffer.getInt();
                if (mRxBuffer.remaining() < dataSize) {
                    // incomplete message, wait for more data
                    mRxBuffer.reset();
                    // For dataSize 100000 in the 66064-byte buffer, a 100008-byte buffer is
                    // allocated and the unparsed bytes copied; the flip leaves them readable so
                    // the following compact keeps them.
                    if (dataSize > mRxBuffer.capacity() - HEADER_LENGTH) {
                        ByteBuffer larger = ByteBuffer.allocateDirect(HEADER_LENGTH + dataSize);
                        larger.put(mRxBuffer);
                        larger.flip();
                        mRxBuffer = larger;
                    }
                    return num;
                } else {
                    // An ack is consumed by reading its 4-byte timestamp, whatever its declared
                    // size.
                    if (flag == DATA_TYPE_MASK) {
                        int sendTime = mRxBuffer.getInt();
                        onAck(seq, sendTime);
                    } else {
                        // The ack goes out before the payload is delivered.
                        sendAck(seq);
                        int pos = mRxBuffer.position();
                        int lim = pos + dataSize;

                        // A negative dataSize passes the remaining() check above and is rejected
                        // here, ending the receive loop through IOException.
                        if (lim > mRxBuffer.limit() || dataSize < 0) {
                            throw new IOException("Bad position " + pos + "/" + dataSize);
                        }
                        // put data to transport layer
                        onDataReceived(mRxBuffer, pos, dataSize);
                        // The position is advanced past the payload regardless of what
                        // onDataReceived returns.
                        mRxBuffer.position(lim);
                        num ++;
                    }
                }
            }

            // Reached whenever fewer than HEADER_LENGTH bytes remain, including after a buffer
            // parsed exactly to its end; only the incomplete-frame path returns earlier.
            Bundle bundle = new Bundle();
            bundle.putString("cntorActions", "send thread exit");
            bundle.putInt("dataLen", HEADER_LENGTH);
            reportChannelEvent(176, 1, 3,
                    "read data length is greater than buffer len", bundle);
            return num;
        }

        private void onAck(int seq, int msgSendTime) {
            // remove makes the ack and timeout paths exclusive; null means the timeout already
            // fired or the sequence is unknown.
            TimedFuture future = sendSeqFutures.remove(seq);
            int recvTm = (int)SystemClock.elapsedRealtime();
            if (future == null) {
                 HwLogUtil.w(TAG, "TX Ack:" + seq + " TimeOut. LTm:" + recvTm + " RTm:" + msgSendTime);
                 return;
            }
            // Cancels the pending timeout and returns the permit taken in schedualAckTask.
            future.future.cancel(true);
            fullSem.release();
        }
    }

    private class AckTimeoutTask implements Runnable {
        private int seq;

        private AckTimeoutTask(int seq) {
            this.seq = seq;
        }

        @Override
        public void run() {
            // Releases the permit only if onAck has not already removed this entry.
            TimedFuture f = sendSeqFutures.remove(seq);
            if (f != null) {
                fullSem.release();
                // ack timeout
                reportError(HiConnectorUtil.ACK_TIMEOUT_ERROR);
                HwLogUtil.w(TAG, "TX Ack Timeout Seq:" + seq);
            }
        }
    }

    /**
     * Adds the work mode and IPC type to the caller's bundle before reporting it.
     */
    private static void reportChannelEvent(int moduleId, int level, int eventId, String detail, Bundle bundle) {
        bundle.putString("ipcType", String.valueOf(HwWorkMode.getIpcType()));
        bundle.putString("workMode", String.valueOf(HwWorkMode.getWorkMode()));
        EventEntity entity = new EventEntity(moduleId, level, eventId, detail, bundle);
        EventReporter.getInstance().report(6, entity);
    }
}
