/*
 * Defines call-feature capability flags and helpers that set, test and clear them in a long bit
 * mask. Each constant is a single distinct bit, from 0x1 up to 0x100000, so several can be
 * combined with OR and checked independently. The constants typed int widen to long when passed to
 * the helpers. The class has only static members and cannot be instantiated.
 */
package com.huawei.caas.voipmgr.common;

/**
 * 支持的呼叫特性
 */
public class SupportCallFeature {
    /**
     * 支持屏幕共享
     */
    public static final long SCREEN_SHARE_FLAG = 0x00000001;

    /**
     * 支持共享涂鸦
     */
    public static final long SHARE_SKETCH_FLAG = 0x00000002;

    /**
     * 支持号码隐藏
     */
    public static final long HIDE_PHONE_NUMBER_FLAG = 0x00000004;

    /**
     * DMC支持RTC
     */
    public static final long DMC_SUPPORT_RTC_FLAG = 0x00000008;

    /**
     * DMC支持Agora
     */
    public static final long DMC_SUPPORT_AGORA_FLAG = 0x00000010;

    /**
     * 支持多方通话
     */
    public static final long MULTI_PARTY_CALL_FLAG = 0x00000020;

    /**
     * 不支持被推送拉起
     */
    public static final long NOT_SUPPORT_BE_PUSH_STARTED = 0x00000040;

    /**
     * 会议室支持1V1画面模式
     */
    public static final long ROOM_SUPPORT_1V1_FRAME_MODE = 0x00000080;

    /**
     * 会议室仅支持1V1画面模式
     */
    public static final long ROOM_SUPPORT_1V1_FRAME_MODE_ONLY = 0x00000100;

    /**
     * 不支持下载视频
     */
    public static final long NOT_SUPPORT_DOWNLOAD_VIDEO = 0x00000200;

    /**
     * 支持群组多方通话
     */
    public static final long GROUP_MULTI_PARTY_CALL_FLAG = 0x400;

    /**
     * 支持双链路
     */
    public static final long NETOPT_DUAL_LINK = 2048L;

    /**
     * 支持呼叫完全转移
     */
    public static final long CALL_TRANSFER_COMPLETELY = 8192L;

    /**
     * DMC支持HRTSA
     */
    public static final int DMC_SUPPORT_HRTSA_FLAG = 0x1000;

    /**
     * 支持切换VS
     */
    public static final long SUPPORT_SWITCH_VS = 65536L;

    /**
     * 支持预创建隧道
     */
    public static final long SUPPORT_TUNNEL_CREATE_PRE = 131072L;

    /**
     * DMC支持HRTSA多方
     */
    public static final int DMC_SUPPORT_HRTSA_MP_FLAG = 0x8000;

    /**
     * DMC支持Agora多方
     */
    public static final int DMC_SUPPORT_AGORA_MP_FLAG = 0x4000;

    /**
     * 支持动画表情
     */
    public static final long SUPPORT_ANIMATION_EMOJI = 0x40000L;

    /**
     * 支持申请屏幕共享
     */
    public static final long SCREEN_SHARE_REQUEST = 0x80000L;

    /**
     * 支持提前入会
     */
    public static final long SUPPORT_EARLY_JOIN = 0x100000L;

    private SupportCallFeature() {
    }

    /**
     * Sets the flag bits; for example 0x01 with MULTI_PARTY_CALL_FLAG (0x20) gives 0x21, and bits
     * already set stay set.
     */
    public static long addCallFeature(long callFeature, long supportFlag) {
        return callFeature | supportFlag;
    }

    /**
     * True only when every bit of supportFlag is set, so a combined flag 0x21 tested against 0x20
     * is false; a supportFlag of 0 always yields true.
     */
    public static boolean isSupportByFlag(long callFeature, long supportFlag) {
        return (callFeature & supportFlag) == supportFlag;
    }

    public static long removeCallFeature(long callFeature, long supportFlag) {
        // 0xFFFFFFFF is the int -1, which widens to a long with all 64 bits set, so the XOR is the
        // complement of supportFlag and clears just those bits; for example 0x21 with 0x20 removed
        // leaves 0x01.
        long mask = 0xFFFFFFFF;
        return callFeature & (mask ^ supportFlag);
    }
}
