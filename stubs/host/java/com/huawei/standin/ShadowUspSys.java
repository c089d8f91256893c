/*
 * Stand-in for the message system of the native library libuspbase (the natives of
 * com.huawei.usp.UspSys): instance and solution ids, a store of native messages, bundles and
 * their fields by handle, and a router that hands each sent message to the component of its
 * destination pid. A stand-in native module registers itself for its pid with register() and
 * answers the Java side with toJava(). Handles are never freed: the host runs briefly. Keep-alive
 * requests are counted.
 */
package com.huawei.standin;

import com.huawei.usp.UspBundle;
import com.huawei.usp.UspLogCfg;
import com.huawei.usp.UspMessage;
import com.huawei.usp.UspSys;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicLong;

@Implements(value = UspSys.class, isInAndroidSdk = false)
public class ShadowUspSys {
    private static final int TYPE_UINT = 1;
    private static final int TYPE_STR = 2;
    private static final int TYPE_BSTR = 3;
    private static final int TYPE_HANDLE = 4;
    private static final int TYPE_BUNDLE = 5;
    private static final int TYPE_ULLONG = 6;

    private static final AtomicLong HANDLES = new AtomicLong();
    private static final AtomicInteger INSTANCE_IDS = new AtomicInteger();
    private static final AtomicInteger OBJ_IDS = new AtomicInteger();
    private static final Map<Long, Object> STORE = new ConcurrentHashMap<>();
    private static final Map<Integer, NativeComponent> COMPONENTS = new ConcurrentHashMap<>();
    private static volatile int sInitialInstanceId;

    /** How many times the Java side asked the native link to be kept alive (UspSys.keepAlive). */
    public static final AtomicInteger KEEP_ALIVES = new AtomicInteger();

    /**
     * A module on the native side that gets the messages sent to its pid.
     */
    public interface NativeComponent {
        /**
         * Takes one message sent to the component's pid.
         *
         * @param msg the message as sent
         * @return 0 when taken
         */
        int onMsg(UspMessage msg);
    }

    /** Fields of a message or bundle, linked by handle. */
    private static class Fields {
        long start;
        Tval last;
    }

    private static final class Msg extends Fields {
        final int[] hdr;

        Msg(int[] hdr) {
            this.hdr = hdr;
        }
    }

    private static final class Tval {
        final int[] para;
        final Object value;
        long next;

        Tval(int[] para, Object value) {
            this.para = para;
            this.value = value;
        }
    }

    /**
     * Registers a stand-in native module for a pid: messages the Java side sends to that pid go to
     * it instead of to the Java callbacks of that pid.
     *
     * @param pid the module's pid
     * @param component the module
     */
    public static void register(int pid, NativeComponent component) {
        COMPONENTS.put(pid, component);
    }

    /**
     * Sends a message from the native side to Java, as a native module does: the message's source
     * pid is the module's pid, under which the Java callback is registered.
     *
     * @param msg the message
     * @return what UspSys.onRecvMsg answers, 0 when a callback took it
     */
    public static int toJava(UspMessage msg) {
        long handle = createMsg(msg.getInstId(), msg.getSrcPid(), msg.getDstPid(), msg.getSrcResId(),
            msg.getDstResId(), msg.getMsg());
        msg.loopGetter(handle, new UspBundle.GetRunner() {
            @Override
            public int doUint(Object obj, int tag, int idx, int value) {
                return add((Long) obj, TYPE_UINT, tag, idx, value);
            }

            @Override
            public int doUllong(Object obj, int tag, int idx, long value) {
                return add((Long) obj, TYPE_ULLONG, tag, idx, value);
            }

            @Override
            public int doString(Object obj, int tag, int idx, String value) {
                return add((Long) obj, TYPE_STR, tag, idx, value);
            }

            @Override
            public int doByteArray(Object obj, int tag, int idx, byte[] value) {
                return add((Long) obj, TYPE_BSTR, tag, idx, value);
            }

            @Override
            public int doHandle(Object obj, int tag, int idx, long value) {
                return add((Long) obj, TYPE_HANDLE, tag, idx, value);
            }

            @Override
            public int doBundle(Object obj, int tag, int idx, UspBundle value) {
                long bundle = ReflectionHelpers.callStaticMethod(UspSys.class, "convertJavaBundle",
                    ClassParameter.from(UspBundle.class, value));
                return add((Long) obj, TYPE_BUNDLE, tag, idx, bundle);
            }
        });
        return UspSys.onRecvMsg(1, handle);
    }

    /**
     * A new object id for a stand-in module's objAlloc.
     *
     * @return the id, never 0
     */
    public static int allocObjId() {
        return OBJ_IDS.incrementAndGet();
    }

    @Implementation
    protected static int init(String dirPath, String cachePath, UspLogCfg logCfg) {
        if (sInitialInstanceId == 0) {
            sInitialInstanceId = instanceAlloc();
        }
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static int appKeepAlive() {
        KEEP_ALIVES.incrementAndGet();
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static int instanceAlloc() {
        return INSTANCE_IDS.incrementAndGet();
    }

    @Implementation
    protected static int getInitialInstanceId() {
        return sInitialInstanceId;
    }

    /** Each instance is a solution of its own. */
    @Implementation
    protected static int instanceSolutionGet(int instId) {
        return instId;
    }

    @Implementation
    protected static long createMsg(int instId, int srcPid, int dstPid, int srcResId, int dstResId, int msgId) {
        return put(new Msg(new int[] {instId, srcPid, dstPid, srcResId, dstResId, msgId, 0}));
    }

    @Implementation
    protected static long createBundle() {
        return put(new Fields());
    }

    @Implementation
    protected static int msgAddUint(long msgHandle, int kid, int pid, int value) {
        return add(msgHandle, TYPE_UINT, kid, pid, value);
    }

    @Implementation
    protected static int msgAddUllong(long msgHandle, int kid, int pid, long value) {
        return add(msgHandle, TYPE_ULLONG, kid, pid, value);
    }

    @Implementation
    protected static int msgAddString(long msgHandle, int kid, int pid, String value) {
        return add(msgHandle, TYPE_STR, kid, pid, value);
    }

    @Implementation
    protected static int msgAddByteArray(long msgHandle, int kid, int pid, byte[] value) {
        return add(msgHandle, TYPE_BSTR, kid, pid, value);
    }

    @Implementation
    protected static int msgAddHandle(long msgHandle, int kid, int pid, long value) {
        return add(msgHandle, TYPE_HANDLE, kid, pid, value);
    }

    @Implementation
    protected static int msgAddBundle(long msgHandle, int kid, int pid, long bundleHandle) {
        return add(msgHandle, TYPE_BUNDLE, kid, pid, bundleHandle);
    }

    @Implementation
    protected static int bundleAddUint(long bundleHandle, int kid, int pid, int value) {
        return add(bundleHandle, TYPE_UINT, kid, pid, value);
    }

    @Implementation
    protected static int bundleAddUllong(long bundleHandle, int kid, int pid, long value) {
        return add(bundleHandle, TYPE_ULLONG, kid, pid, value);
    }

    @Implementation
    protected static int bundleAddString(long bundleHandle, int kid, int pid, String value) {
        return add(bundleHandle, TYPE_STR, kid, pid, value);
    }

    @Implementation
    protected static int bundleAddByteArray(long bundleHandle, int kid, int pid, byte[] value) {
        return add(bundleHandle, TYPE_BSTR, kid, pid, value);
    }

    @Implementation
    protected static int bundleAddHandle(long bundleHandle, int kid, int pid, long value) {
        return add(bundleHandle, TYPE_HANDLE, kid, pid, value);
    }

    @Implementation
    protected static int bundleAddBundle(long bundleHandle, int kid, int pid, long value) {
        return add(bundleHandle, TYPE_BUNDLE, kid, pid, value);
    }

    @Implementation
    protected static int msgGetHdr(long msgHandle, int[] hdr, long[] startTvalHandle) {
        if (!(STORE.get(msgHandle) instanceof Msg)) {
            return UspSys.JUSP_ERR;
        }
        Msg msg = (Msg) STORE.get(msgHandle);
        System.arraycopy(msg.hdr, 0, hdr, 0, hdr.length);
        startTvalHandle[0] = msg.start;
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static int bundleGetStart(long bundleHandle, long[] startTvalHandle) {
        if (!(STORE.get(bundleHandle) instanceof Fields)) {
            return UspSys.JUSP_ERR;
        }
        startTvalHandle[0] = ((Fields) STORE.get(bundleHandle)).start;
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static int tvalGetPara(long tvalHandle, int[] tvalInfo, long[] nextTvalHandle) {
        if (!(STORE.get(tvalHandle) instanceof Tval)) {
            return UspSys.JUSP_ERR;
        }
        Tval tval = (Tval) STORE.get(tvalHandle);
        System.arraycopy(tval.para, 0, tvalInfo, 0, tval.para.length);
        nextTvalHandle[0] = tval.next;
        return UspSys.JUSP_OK;
    }

    @Implementation
    protected static int tvalGetUint(long tvalHandle) {
        return (Integer) value(tvalHandle);
    }

    @Implementation
    protected static long tvalGetUllong(long tvalHandle) {
        return (Long) value(tvalHandle);
    }

    @Implementation
    protected static String tvalGetString(long tvalHandle) {
        return (String) value(tvalHandle);
    }

    @Implementation
    protected static byte[] tvalGetByteArray(long tvalHandle) {
        return (byte[]) value(tvalHandle);
    }

    @Implementation
    protected static long tvalGetHandle(long tvalHandle) {
        return (Long) value(tvalHandle);
    }

    @Implementation
    protected static long tvalGetBundle(long tvalHandle) {
        return (Long) value(tvalHandle);
    }

    /**
     * Routes to the native module of the destination pid; with none, the Java callbacks of that
     * pid get the message as sent by it, so it stands in the source pid slot they are keyed by.
     */
    @Implementation
    protected static int sendMsg(long msgHandle) {
        int[] hdr = ((Msg) STORE.get(msgHandle)).hdr;
        NativeComponent component = COMPONENTS.get(hdr[2]);
        if (component != null) {
            return component.onMsg(ReflectionHelpers.callStaticMethod(UspSys.class, "convertJniMessage",
                ClassParameter.from(long.class, msgHandle)));
        }
        int srcPid = hdr[1];
        hdr[1] = hdr[2];
        hdr[2] = srcPid;
        return UspSys.onRecvMsg(1, msgHandle);
    }

    private static long put(Object item) {
        long handle = HANDLES.incrementAndGet();
        STORE.put(handle, item);
        return handle;
    }

    private static int add(long handle, int type, int kid, int pid, Object value) {
        Fields fields = (Fields) STORE.get(handle);
        Tval tval = new Tval(new int[] {type, kid, pid}, value);
        long tvalHandle = put(tval);
        synchronized (fields) {
            if (fields.last == null) {
                fields.start = tvalHandle;
            } else {
                fields.last.next = tvalHandle;
            }
            fields.last = tval;
        }
        return UspSys.JUSP_OK;
    }

    private static Object value(long tvalHandle) {
        return ((Tval) STORE.get(tvalHandle)).value;
    }
}
