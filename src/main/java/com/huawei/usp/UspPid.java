/*
 * Defines integer identifiers for protocol or service modules. Each one is used as the srcPid key
 * when UspSys.registerCallBack stores a callback, and again when UspSys.driveCjniMessage looks up
 * the callback for an incoming message's source pid. The class holds only compile-time constants,
 * with no state or methods.
 */
package com.huawei.usp;

/**
 * Every value here is distinct, so registering a callback under one id never replaces the callback
 * stored under another id for the same instance key. A new id must keep that property.
 */
public class UspPid
{
    public static final int JPID_DMA = 70;
    public static final int JPID_DNS = 9;
    public static final int JPID_HTTP = 6;
    public static final int JPID_IMBS = 73;
    public static final int JPID_MME = 63;
    public static final int JPID_MWI = 72;
    public static final int JPID_OMP = 69;
    public static final int JPID_ONVIF = 67;
    public static final int JPID_OVFCALL = 68;
    public static final int JPID_PUSH = 32;
    public static final int JPID_REST = 10;
    public static final int JPID_ROOM = 33;
    public static final int JPID_SA = 200;
    public static final int JPID_SIP = 5;
    public static final int JPID_SOCKS5 = 13;
    public static final int JPID_STG = 8;
    /**
     * UspStun.setCallback registers under this id, so STUN results delivered as messages with this
     * source pid reach the callback stored for it.
     */
    public static final int JPID_STUN = 7;
    public static final int JPID_UCALL = 60;
    public static final int JPID_ULOGIN = 50;
    public static final int JPID_UPORTAL = 71;
    public static final int JPID_BIND = 83;
    public static final int JPID_MQTT = 82;
    public static final int JPID_CAMCALL = 85;
    public static final int JPID_S3UP = 88;
    public static final int JPID_OVFRECORD = 86;
    public static final int JPID_OVFIMAGE = 89;
    public static final int JPID_MQTA = 90;
    public static final int JPID_UMATRIX = 84;
    public static final int JPID_IODEV = 93;
    public static final int JPID_EPIPE = 78;
    public static final int JPID_IMB = 76;
    public static final int JPID_MEDIA_RMT = 79;
    public static final int JPID_LWDM = 75;
    /**
     * The ids from 150 upward are neither contiguous nor declared in numeric order, and 159 is
     * taken by no constant here. Check the whole list before choosing a new value.
     */
    public static final int JPID_HIACT = 150;
    public static final int JPID_HISIGN = 151;
    public static final int JPID_HITUN = 152;
    public static final int JPID_HICALL = 153;
    public static final int JPID_HIMTS = 162;
    public static final int JPID_HIMSN = 163;
    public static final int JPID_HIRICH = 154;
    public static final int JPID_HIMPP2P = 160;
    public static final int JPID_HIMPC = 169;
    public static final int JPID_HIIMSYNC = 155;
    public static final int JPID_HIIMSEND = 156;
    public static final int JPID_HIHTTP = 173;
    public static final int JPID_HISHARE = 161;
    public static final int JPID_HISTORY = 164;
    public static final int JPID_HIRCSSYNC = 165;
    public static final int JPID_HIDEC = 158;
    public static final int JPID_HIP2P = 157;
    public static final int JPID_HIRCSSEND = 166;
    public static final int JPID_HIRTX = 168;
    public static final int JPID_HIUSER = 167;
    public static final int JPID_HIRCSMSN = 171;
    public static final int JPID_HIRCSMTS = 170;
    public static final int JPID_HIFTS = 172;
    public static final int JPID_HICHAN = 175;
    public static final int JPID_HICNTOR = 176;
    public static final int JPID_HITRACE = 174;
}
