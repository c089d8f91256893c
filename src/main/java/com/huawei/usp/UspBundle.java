/*
 * Stores typed values in one map under keys of type code, integer tag and index, so callers can
 * build and read back parameter sets, including nested bundles. Each add method wraps its value in
 * a key carrying its own type code, and each get method builds the same kind of key to look it up.
 * As a result, a value can only be read back through the accessor of the type it was added with.
 * containsTag and getTagCount scan all keys by tag alone, and loopGetter hands every entry to a
 * GetRunner callback chosen by type code.
 */
package com.huawei.usp;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class UspBundle {
    /**
     * Initial capacity only; the HashMap still grows past 16 entries.
     */
    private static final int HASH_MAP_DFT_SIZE = 16;
    /**
     * The six type codes are distinct and become part of every key; loopGetter switches on them to
     * pick the runner callback.
     */
    private static final int JVAL_TYPE_UINT = 1;
    private static final int JVAL_TYPE_STR = 2;
    private static final int JVAL_TYPE_BSTR = 3;
    private static final int JVAL_TYPE_HANDLE = 4;
    private static final int JVAL_TYPE_BUNDLE = 5;
    private static final int JVAL_TYPE_ULLONG = 6;
    /**
     * Keyed by (type, tag, idx), so one tag can hold several entries at once, one per type and
     * index.
     */
    private HashMap<UspParaKey, Object> mParaHash = new HashMap<>(HASH_MAP_DFT_SIZE);

    /**
     * Each tag-only overload uses index 0, so addUint(t, v) and addUint(t, 0, v) write the same
     * entry.
     */
    public int addUint(int tag, int value) {
        return addUint(tag, 0, value);
    }

    public int addUllong(int tag, long value) {
        return addUllong(tag, 0, value);
    }

    public int addString(int tag, String value) {
        return addString(tag, 0, value);
    }

    public int addByteArray(int tag, byte[] value) {
        return addByteArray(tag, 0, value);
    }

    public int addHandle(int tag, long value) {
        return addHandle(tag, 0, value);
    }

    public int addBundle(int tag, UspBundle value) {
        return addBundle(tag, 0, value);
    }

    /**
     * The second argument is the default returned when no uint is stored under this tag at index
     * 0.
     */
    public int getUint(int tag, int value) {
        return getUint(tag, 0, value);
    }

    public long getUllong(int tag, long value) {
        return getUllong(tag, 0, value);
    }

    public String getString(int tag) {
        return getString(tag, 0);
    }

    public byte[] getByteArray(int tag) {
        return getByteArray(tag, 0);
    }

    public long getHandle(int tag) {
        return getHandle(tag, 0);
    }

    public UspBundle getBundle(int tag) {
        return getBundle(tag, 0);
    }

    /**
     * put replaces any earlier value with the same type, tag and index; the result is 0 in every
     * case.
     */
    public int addUint(int tag, int idx, int value) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_UINT, tag, idx), Integer.valueOf(value));
        return 0;
    }

    public int addUllong(int tag, int idx, long value) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_ULLONG, tag, idx), Long.valueOf(value));
        return 0;
    }

    public int addString(int tag, int idx, String value) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_STR, tag, idx), value);
        return 0;
    }

    /**
     * The array is stored by reference, so later changes by the caller show through getByteArray.
     */
    public int addByteArray(int tag, int idx, byte[] value) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_BSTR, tag, idx), value);
        return 0;
    }

    public int addHandle(int tag, int idx, long value) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_HANDLE, tag, idx), Long.valueOf(value));
        return 0;
    }

    public int addBundle(int tag, int idx, UspBundle value) {
        mParaHash.put(new UspParaKey(JVAL_TYPE_BUNDLE, tag, idx), value);
        return 0;
    }

    /**
     * Only a uint entry matches; a long added under the same tag is not found. For example, after
     * addUint(3, 2, 9), getUint(3, 2, -1) returns 9 and getUint(3, 1, -1) returns -1.
     */
    public int getUint(int tag, int idx, int value) {
        Integer ret = (Integer) mParaHash.get(new UspParaKey(JVAL_TYPE_UINT, tag, idx));
        return ret != null ? ret.intValue() : value;
    }

    public long getUllong(int tag, int idx, long value) {
        Long ret = (Long) mParaHash.get(new UspParaKey(JVAL_TYPE_ULLONG, tag, idx));
        return ret != null ? ret.longValue() : value;
    }

    /**
     * Returns null both when nothing is stored and when null was added.
     */
    public String getString(int tag, int idx) {
        return (String) mParaHash.get(new UspParaKey(JVAL_TYPE_STR, tag, idx));
    }

    public byte[] getByteArray(int tag, int idx) {
        return (byte[]) mParaHash.get(new UspParaKey(JVAL_TYPE_BSTR, tag, idx));
    }

    /**
     * An absent handle yields 0L, so it cannot be told apart from a stored handle of 0.
     */
    public long getHandle(int tag, int idx) {
        Long ret = (Long) mParaHash.get(new UspParaKey(JVAL_TYPE_HANDLE, tag, idx));
        return ret != null ? ret.longValue() : 0L;
    }

    public UspBundle getBundle(int tag, int idx) {
        return (UspBundle) mParaHash.get(new UspParaKey(JVAL_TYPE_BUNDLE, tag, idx));
    }

    /**
     * Walks every entry whatever its type or index, so the cost grows with bundle size.
     */
    public boolean containsTag(int tag) {
        for (Map.Entry entry : mParaHash.entrySet()) {
            if (tag == ((UspParaKey) entry.getKey()).getTag()) {
                return true;
            }
        }
        return false;
    }

    /**
     * Counts entries across types and indices: after addUint(7, 0, 1), addUint(7, 1, 2) and
     * addString(7, 0, "a") the result is 3.
     */
    public int getTagCount(int tag) {
        int count = 0;
        Iterator iterator = mParaHash.entrySet().iterator();
        while (iterator.hasNext()) {
            if (tag == ((UspParaKey) ((Map.Entry) iterator.next()).getKey()).getTag()) {
                count++;
            }
        }
        return count;
    }

    /**
     * A null runner returns 0 without visiting anything. Otherwise every entry reaches exactly one
     * case, because keys are built only from the six type codes. HashMap order is unspecified, the
     * runner's results are ignored, and obj is passed through unchanged.
     */
    public int loopGetter(Object obj, GetRunner runner) {
        if (runner == null) {
            return 0;
        }
        for (Map.Entry entry : mParaHash.entrySet()) {
            UspParaKey paraKey = (UspParaKey) entry.getKey();
            switch (paraKey.getType()) {
                case JVAL_TYPE_UINT:
                    runner.doUint(obj, paraKey.getTag(), paraKey.getIdx(), ((Integer) entry.getValue()).intValue());
                    break;
                case JVAL_TYPE_STR:
                    runner.doString(obj, paraKey.getTag(), paraKey.getIdx(), (String) entry.getValue());
                    break;
                case JVAL_TYPE_BSTR:
                    runner.doByteArray(obj, paraKey.getTag(), paraKey.getIdx(), (byte[]) entry.getValue());
                    break;
                case JVAL_TYPE_HANDLE:
                    runner.doHandle(obj, paraKey.getTag(), paraKey.getIdx(), ((Long) entry.getValue()).longValue());
                    break;
                case JVAL_TYPE_BUNDLE:
                    runner.doBundle(obj, paraKey.getTag(), paraKey.getIdx(), (UspBundle) entry.getValue());
                    break;
                case JVAL_TYPE_ULLONG:
                    runner.doUllong(obj, paraKey.getTag(), paraKey.getIdx(), ((Long) entry.getValue()).longValue());
                    break;
            }
        }
        return 0;
    }



    /**
     * One callback per stored type; each receives the key's tag and index together with the typed
     * value.
     */
    public interface GetRunner {
        int doUint(Object obj, int tag, int idx, int value);

        int doUllong(Object obj, int tag, int idx, long value);

        int doString(Object obj, int tag, int idx, String value);

        int doByteArray(Object obj, int tag, int idx, byte[] value);

        int doHandle(Object obj, int tag, int idx, long value);

        int doBundle(Object obj, int tag, int idx, UspBundle value);
    }

    /**
     * A non-static inner class, so each key keeps a reference to its enclosing bundle, although
     * equals compares only type, tag and index.
     */
    private final class UspParaKey {
        private int uiIdx;
        private int uiTag;
        private int uiType;

        private UspParaKey(int type, int tag, int idx) {
            this.uiType = type;
            this.uiTag = tag;
            this.uiIdx = idx;
        }

        public int getType() {
            return uiType;
        }

        public int getTag() {
            return uiTag;
        }

        public int getIdx() {
            return uiIdx;
        }

        public boolean equals(Object o) {
            if (o == null) {
                return false;
            }
            if (o instanceof UspParaKey) {
                UspParaKey ukey = (UspParaKey) o;
                return this.uiType == ukey.uiType && this.uiTag == ukey.uiTag && this.uiIdx == ukey.uiIdx;
            }
            return false;
        }

        public int hashCode() {
            // Addition binds tighter than shift, so this is (uiType << (uiTag + 24)) << (uiIdx +
            // 16), and Java keeps only the low five bits of each shift distance. It reads the same
            // three fields as equals, so equal keys get equal hashes.
            return uiType << uiTag + 24 << uiIdx + 16;
        }

        public String toString() {
            return "UspKey@" + uiType + "-" + uiTag + "-" + uiIdx;
        }
    }

}
