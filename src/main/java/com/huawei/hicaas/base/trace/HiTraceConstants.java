/*
 * Names of the trace chains HiTraceWrapper accepts on its begin and setId paths, plus a delay in
 * milliseconds.
 */
package com.huawei.hicaas.base.trace;

/**
 * 埋点相关信息
 */

public class HiTraceConstants {
  public static final String TRACE_GETCOMTOKEN = "GET_COMTOKEN";
  public static final String TRACE_GETPUSHTOKEN = "GET_PUSHTOKEN";
  public static final String TRACE_LOGIN = "LOGIN";
  public static final String TRACE_RECVCREATE = "RECV_CREATE";
  public static final String TRACE_PUSH_CALL = "PUSH_CALL";
  public static final String TRACE_MISSED_CALL = "MISSED_CALL";
  public static final String TRACE_GETHMSINFO = "GET_HMSINFO";
  /**
   * 15 * 1000 ms, which is 15 seconds.
   */
  public static final int END_PUSH_CALL_DELAY = 15 * 1000;
}
