package com.huawei.caas.trace;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One event within a trace, built fluently and handed to native code.
 */
@SuppressWarnings({"PMD.LinkClassesIntoProject", "PMD.DataClass"})
public class CaasTracePoint {
    private String mTag;

    private TypeEnum mType;

    private String mFuncName;

    private String mDesc;

    private Map<String, String> mValues;

    private CaasTracePoint(TypeEnum type, String tag) {
        // Insertion order is kept so values reach native code in the order they were put.
        mValues = new LinkedHashMap<>();
        mType = type;
        mTag = tag;
    }

    /**
     * Build a caasTracePoint of opening trace
     *
     * @return caasTracePoint
     */
    public static CaasTracePoint buildOpenTracePoint() {
        // Opening and closing points carry an empty tag.
        return new CaasTracePoint(TypeEnum.TRACE_OEPN, "");
    }

    /**
     * Build a caasTracePoint of closing trace
     *
     * @return caasTracePoint
     */
    public static CaasTracePoint buildCloseTracePoint() {
        return new CaasTracePoint(TypeEnum.TRACE_CLOSE, "");
    }

    /**
     * Build a caasTracePoint. A caasTrace consists of one or more caasTracePoints.
     * Each caasTrace has only one caasTracePoint of type TRACE_OEPN and one caasTracePoint of type TRACE_CLOSE.
     *
     * @param type trace type
     * @param tag  trace tag
     * @return caasTracePoint
     */
    public static CaasTracePoint build(TypeEnum type, String tag) {
        return new CaasTracePoint(type, tag);
    }

    // Throws NullPointerException if the point was built with a null type.
    public int getTypeIndex() {
        return mType.getIndex();
    }

    public String getTag() {
        return mTag;
    }

    public String getFuncName() {
        return mFuncName;
    }

    public String getDesc() {
        return mDesc;
    }

    /**
     * Set function name
     *
     * @param funcName function name
     * @return caasTracePoint
     */
    public CaasTracePoint setFuncName(String funcName) {
        mFuncName = funcName;
        return this;
    }

    /**
     * Set description
     *
     * @param desc descripttion
     * @return caasTracePoint
     */
    public CaasTracePoint setDesc(String desc) {
        mDesc = desc;
        return this;
    }

    /**
     * Put key-value
     *
     * @param key   key
     * @param value value
     * @return caasTracePoint
     */
    public CaasTracePoint putValue(String key, int value) {
        // Numbers are stored as decimal strings, e.g. 42 becomes "42".
        mValues.put(key, value + "");
        return this;
    }

    /**
     * Put key-value
     *
     * @param key   key
     * @param value value
     * @return caasTracePoint
     */
    public CaasTracePoint putValue(String key, long value) {
        mValues.put(key, value + "");
        return this;
    }

    /**
     * Put key-value
     *
     * @param key   key
     * @param value value
     * @return caasTracePoint
     */
    public CaasTracePoint putValue(String key, boolean value) {
        // Booleans are stored as upper-case "TRUE" or "FALSE".
        mValues.put(key, value ? "TRUE" : "FALSE");
        return this;
    }

    /**
     * Put key-value
     *
     * @param key   key
     * @param value value
     * @return caasTracePoint
     */
    public CaasTracePoint putValue(String key, String value) {
        // A repeated key overwrites the earlier value but keeps its original position.
        mValues.put(key, value);
        return this;
    }

    // Returns the live map, so changes by the caller alter the point.
    public Map<String, String> getValues() {
        return mValues;
    }

    // Indices are passed to native code; keep existing values fixed.
    public enum TypeEnum {
        /**
         * Type of opening trace point
         */
        TRACE_OEPN(1),
        /**
         * Type of closing trace point
         */
        TRACE_CLOSE(2),
        /**
         * Type of beginning trace point
         */
        BEGIN(3),
        /**
         * Type of ending trace point
         */
        END(4),
        /**
         * Type of sending trace point
         */
        SEND(5),
        /**
         * Type of receiving trace point
         */
        RECV(6),
        /**
         * Normal type of trace point
         */
        NORMAL(7),
        ;

        private int mIndex;

        TypeEnum(int index) {
            mIndex = index;
        }

        public int getIndex() {
            return mIndex;
        }
    }
}
