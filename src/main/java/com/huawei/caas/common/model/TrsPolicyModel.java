/*
 * Holds a connector endpoint policy and a set of call, message and contact settings as plain
 * fields with getters and setters. A model is filled by its setters or by loadFromUgpCfg, which
 * reads numbered keys of a UspCfg. decrypt then passes the four connection strings through
 * CaasSecurityManager.decrypt in place. validateTrsInfo checks that the connector fields are
 * present, the counters are positive and the expiry has not passed. saveToUgpCfg writes the model
 * back under numbered keys, but the saved and loaded key sets differ, so a save followed by a load
 * does not restore every field.
 */
package com.huawei.caas.common.model;

import android.text.TextUtils;

import com.huawei.caas.common.security.CaasSecurityManager;
import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.caas.common.utils.MoreStrings;
import com.huawei.caas.common.utils.RegexUtils;
import com.huawei.usp.UspCfg;

import java.util.Calendar;

public class TrsPolicyModel {
    private static final String LOG_TAG = "TrsPolicyModel";
    /**
     * Divisor that turns Calendar milliseconds into whole seconds so they can be compared with
     * mTrsTimerExpire in validateTrsInfo.
     */
    private static final int MILI_IN_ONE_SECOND = 1000;

    /**
     * Kept only in memory and shown by toString; neither saveToUgpCfg nor loadFromUgpCfg reads or
     * writes it.
     */
    private int mSupportQuic;
    private int mEmergencyCallCfgVersion;
    /**
     * mConnectorIp, mConnectorKey, mConnectorPort and mWssUrl are the only fields decrypt
     * replaces; toString masks all of them except the port.
     */
    private String mConnectorIp;
    private String mConnectorKey;
    /**
     * Port is kept as text: validateTrsInfo requires RegexUtils.isNumeric to accept it, and
     * saveToUgpCfg parses it with Integer.parseInt before storing it as an unsigned value.
     */
    private String mConnectorPort;
    private int mConnectorKeyGrpNum;
    private int mConnectorExpire;
    private int mConnectorRecCount;
    private int mConnectorRecInterval;
    private int mTrsRecCount;
    private int mTrsRecInterval;
    /**
     * Absolute expiry in seconds, in the same unit as the current time divided by
     * MILI_IN_ONE_SECOND; the model counts as expired once the current time reaches this value.
     */
    private int mTrsTimerExpire;
    private int mMaxCallDuration;
    private String mCountryWhitelist;
    /**
     * loadFromUgpCfg reads this from key 74, but saveToUgpCfg does not write it.
     */
    private int mCapDiscoveryPeriod;
    private String mMeetimeMessageConfig;
    private String mRcsMessageConfig;
    private int mSupSafeMode;
    private int mSafeModeCheckLogic;
    private String mMeetimeCfgVersion;
    private String mRcsCfgVersion;
    private String mSupportCallService;
    private String mSupportMsgService;
    private String mRtxPolicy;
    /**
     * The two query periods are read from keys 94 and 95 on load, but saveToUgpCfg does not write
     * them.
     */
    private int mQueryPeriodByRecentContacts;
    private int mQueryPeriodByContacts;
    private int mSupportUploadAllContacts;
    /**
     * loadFromUgpCfg reads this from key 104, but saveToUgpCfg does not write it.
     */
    private int mNumberVerifyPeriod;
    private int mMaxParticipantsNum;
    private String mCallOptCapability;
    private String mDualLinkCapability;
    private String mWssUrl;

    public int getNumberVerifyPeriod() {
        return mNumberVerifyPeriod;
    }

    public void setNumberVerifyPeriod(int numberVerifyPeriod) {
        this.mNumberVerifyPeriod = numberVerifyPeriod;
    }

    public String getConnectorIp() {
        return mConnectorIp;
    }

    public void setConnectorIp(String connectorIp) {
        this.mConnectorIp = connectorIp;
    }

    public String getWssUrl() {
        return mWssUrl;
    }

    public void setWssUrl(String wssUrl) {
        this.mWssUrl = wssUrl;
    }

    public String getConnectorKey() {
        return mConnectorKey;
    }

    public void setConnectorKey(String connectorKey) {
        this.mConnectorKey = connectorKey;
    }

    public String getConnectorPort() {
        return mConnectorPort;
    }

    public void setConnectorPort(String connectorPort) {
        this.mConnectorPort = connectorPort;
    }

    public int getConnectorKeyGrpNum() {
        return mConnectorKeyGrpNum;
    }

    public void setConnectorKeyGrpNum(int connectorKeyGrpNum) {
        this.mConnectorKeyGrpNum = connectorKeyGrpNum;
    }

    public int getConnectorExpire() {
        return mConnectorExpire;
    }

    public void setConnectorExpire(int connectorExpire) {
        this.mConnectorExpire = connectorExpire;
    }

    public int getConnectorRecCount() {
        return mConnectorRecCount;
    }

    public void setConnectorRecCount(int connectorRecCount) {
        this.mConnectorRecCount = connectorRecCount;
    }

    public int getConnectorRecInterval() {
        return mConnectorRecInterval;
    }

    public void setConnectorRecInterval(int connectorRecInterval) {
        this.mConnectorRecInterval = connectorRecInterval;
    }

    public int getTrsRecCount() {
        return mTrsRecCount;
    }

    public void setTrsRecCount(int trsRecCount) {
        this.mTrsRecCount = trsRecCount;
    }

    public int getTrsRecInterval() {
        return mTrsRecInterval;
    }

    public void setTrsRecInterval(int trsRecInterval) {
        this.mTrsRecInterval = trsRecInterval;
    }

    public int getTrsTimerExpire() {
        return mTrsTimerExpire;
    }

    public void setTrsTimerExpire(int trsTimerExpire) {
        this.mTrsTimerExpire = trsTimerExpire;
    }

    public int getMaxCallDuration() {
        return mMaxCallDuration;
    }

    public void setMaxCallDuration(int maxCallDuration) {
        this.mMaxCallDuration = maxCallDuration;
    }

    public int getMaxParticipantsNum() {
        return mMaxParticipantsNum;
    }

    public void setMaxParticipantsNum(int maxParticipantsNum) {
        this.mMaxParticipantsNum = maxParticipantsNum;
    }

    public String getCountryWhitelist() {
        return mCountryWhitelist;
    }

    public void setCountryWhitelist(String countryWhitelist) {
        this.mCountryWhitelist = countryWhitelist;
    }

    public int getCapDiscoveryPeriod() {
        return mCapDiscoveryPeriod;
    }

    public void setCapDiscoveryPeriod(int capDiscoveryPeriod) {
        this.mCapDiscoveryPeriod = capDiscoveryPeriod;
    }

    public String getRtxPolicy() {
        return mRtxPolicy;
    }

    public void setRtxPolicy(String rtxPolicy) {
        this.mRtxPolicy = rtxPolicy;
    }

    public String getMeetimeMessageConfig() {
        return mMeetimeMessageConfig;
    }

    public void setMeetimeMessageConfig(String messageConfig) {
        this.mMeetimeMessageConfig = messageConfig;
    }

    public String getRcsMessageConfig() {
        return mRcsMessageConfig;
    }

    public void setRcsMessageConfig(String rcsMessageConfig) {
        this.mRcsMessageConfig = rcsMessageConfig;
    }

    /**
     * The accessors are named SupportSafeMode while the field is mSupSafeMode; the value is saved
     * to and loaded from key 88.
     */
    public int getSupportSafeMode() {
        return mSupSafeMode;
    }

    public void setSupportSafeMode(int supportSafeMode) {
        this.mSupSafeMode = supportSafeMode;
    }

    public int getSafeModeCheckLogic() {
        return mSafeModeCheckLogic;
    }

    public void setSafeModeCheckLogic(int safeModeCheckLogic) {
        this.mSafeModeCheckLogic = safeModeCheckLogic;
    }

    public void setMeetimeCfgVersion(String meetimeCfgVersion) {
        this.mMeetimeCfgVersion = meetimeCfgVersion;
    }

    public String getMeetimeCfgVersion() {
        return mMeetimeCfgVersion;
    }

    /**
     * saveToUgpCfg writes the RCS config version under key 91, but loadFromUgpCfg does not read it
     * back, unlike the Meetime version under key 90.
     */
    public void setRcsCfgVersion(String rcsCfgVersion) {
        this.mRcsCfgVersion = rcsCfgVersion;
    }

    public String getRcsCfgVersion() {
        return mRcsCfgVersion;
    }

    public void setSupportCallService(String supportCallService) {
        this.mSupportCallService = supportCallService;
    }

    public String getSupportCallService() {
        return mSupportCallService;
    }

    public void setSupportMsgService(String supportMsgService) {
        this.mSupportMsgService = supportMsgService;
    }

    public String getSupportMsgService() {
        return mSupportMsgService;
    }

    public int getQueryPeriodByRecentContacts() {
        return mQueryPeriodByRecentContacts;
    }

    public int getQueryPeriodByContacts() {
        return mQueryPeriodByContacts;
    }

    public int getSupportUploadAllContacts() {
        return mSupportUploadAllContacts;
    }

    public void setQueryPeriodByRecentContacts(int queryPeriodByRecentContacts) {
        this.mQueryPeriodByRecentContacts = queryPeriodByRecentContacts;
    }

    public void setQueryPeriodByContacts(int queryPeriodByContacts) {
        this.mQueryPeriodByContacts = queryPeriodByContacts;
    }

    public void setSupportUploadAllContacts(int supportUploadAllContacts) {
        this.mSupportUploadAllContacts = supportUploadAllContacts;
    }

    public int getEmergencyCallCfgVersion() {
        return mEmergencyCallCfgVersion;
    }

    public void setEmergencyCallCfgVersion(int emergencyCallCfgVersion) {
        this.mEmergencyCallCfgVersion = emergencyCallCfgVersion;
    }

    public int getSupportQuic() {
        return mSupportQuic;
    }

    public void setSupportQuic(int supportQuic) {
        this.mSupportQuic = supportQuic;
    }

    /**
     * Verify that cached Trs info is valid.
     */
    public boolean validateTrsInfo() {
        // Presence is checked first, so a null or empty IP, key or port fails here and
        // RegexUtils.isNumeric never sees an empty port.
        if (TextUtils.isEmpty(mConnectorIp) || TextUtils.isEmpty(mConnectorKey)
                || TextUtils.isEmpty(mConnectorPort)) {
            HwLogUtil.i(LOG_TAG, "validateTrsInfo empty trs infomation.");
            return false;
        }

        // The key group number may be zero, but every count, interval, duration and participant
        // limit must be at least one; the failing model is logged through toString.
        if (!RegexUtils.isNumeric(mConnectorPort) || mConnectorKeyGrpNum < 0
                || mConnectorExpire <= 0 || mConnectorRecCount <= 0
                || mConnectorRecInterval <= 0 || mTrsRecCount <= 0
                || mTrsRecInterval <= 0 || mMaxCallDuration <= 0
                || mMaxParticipantsNum <= 0) {
            HwLogUtil.e(LOG_TAG, "validateTrsInfo invalid trs integer infomation: " + this);
            return false;
        }

        // Compares whole seconds. When the current time is 5,000 ms, the left side is 5, so an
        // expiry of 5 already fails and an expiry of 6 passes; an unset expiry of 0 fails for any
        // current time.
        if (Calendar.getInstance().getTimeInMillis() / MILI_IN_ONE_SECOND >=
                mTrsTimerExpire) {
            HwLogUtil.i(LOG_TAG, "validateTrsInfo trs expired.");
            return false;
        }

        return true;
    }

    public String getCallOptCapability() {
        return mCallOptCapability;
    }

    public void setCallOptCapability(String callOptCapability) {
        this.mCallOptCapability = callOptCapability;
    }

    public String getDualLinkCapability() {
        return mDualLinkCapability;
    }

    public void setDualLinkCapability(String dualLinkCapability) {
        this.mDualLinkCapability = dualLinkCapability;
    }

    /**
     * Replaces the IP, port, key and WSS URL with CaasSecurityManager.decrypt of their current
     * values and returns this same instance for chaining. Other fields are left unchanged. A
     * second call would pass the already decrypted values through decrypt again.
     */
    public TrsPolicyModel decrypt() {
        setConnectorIp(CaasSecurityManager.decrypt(getConnectorIp()));
        setConnectorPort(CaasSecurityManager.decrypt(getConnectorPort()));
        setConnectorKey(CaasSecurityManager.decrypt(getConnectorKey()));
        setWssUrl(CaasSecurityManager.decrypt(getWssUrl()));
        return this;
    }

    /**
     * Save Trs policy information to UspCfg.
     */
    public void saveToUgpCfg(UspCfg cfg) throws NumberFormatException {
        // Each field goes under a fixed numeric key. Any other reader of the same UspCfg,
        // including loadFromUgpCfg, depends on these numbers, so changing a key on one side only
        // breaks the stored layout.
        cfg.setUint(50, getTrsTimerExpire());
        cfg.setString(40, getConnectorIp());
        cfg.setString(140, getWssUrl());
        cfg.setString(42, getConnectorKey());
        // A null or non-numeric port makes Integer.parseInt throw NumberFormatException. It is
        // caught and logged, nothing is written to key 41, and the writes below still run, so the
        // parse failure never leaves this method.
        try {
            cfg.setUint(41, Integer.parseInt(getConnectorPort()));
        } catch (NumberFormatException e) {
            HwLogUtil.e(LOG_TAG, "getConnectorPort error exception = " + e.getMessage());
        }
        cfg.setUint(43, getConnectorKeyGrpNum());
        cfg.setUint(44, getConnectorExpire());
        cfg.setUint(46, getConnectorRecInterval());
        cfg.setUint(45, getConnectorRecCount());
        cfg.setUint(47, getTrsRecInterval());
        cfg.setUint(48, getTrsRecCount());
        cfg.setUint(54, getMaxCallDuration());
        cfg.setString(63, getCountryWhitelist());
        cfg.setString(75, getMeetimeMessageConfig());
        cfg.setString(76, getRcsMessageConfig());
        cfg.setUint(88, getSupportSafeMode());
        cfg.setUint(89, getSafeModeCheckLogic());
        cfg.setString(90, getMeetimeCfgVersion());
        cfg.setString(91, getRcsCfgVersion());
        cfg.setString(92, getSupportCallService());
        cfg.setString(93, getSupportMsgService());
        cfg.setUint(100,
                getEmergencyCallCfgVersion());
        cfg.setString(101, getRtxPolicy());
        cfg.setUint(105, getMaxParticipantsNum());
        cfg.setString(128, getCallOptCapability());
        cfg.setString(129, getDualLinkCapability());
        // This is the only contact-related setting written; the contact query periods and the
        // number verify period are loaded but not saved here.
        cfg.setUint(96, getSupportUploadAllContacts());
    }

    /**
     * Builds a fresh model and fills only the policy and capability fields from cfg. The connector
     * strings, counters, intervals and expiry stay null or zero, so validateTrsInfo on the result
     * returns false until those fields are set.
     */
    public static TrsPolicyModel loadFromUgpCfg(UspCfg cfg) {
        TrsPolicyModel trsInfoModel = new TrsPolicyModel();
        trsInfoModel.setMaxCallDuration(cfg.getUint(54));
        trsInfoModel.setCountryWhitelist(cfg.getString(63));
        trsInfoModel.setCapDiscoveryPeriod(cfg.getUint(74));
        trsInfoModel.setMeetimeMessageConfig(cfg.getString(75));
        trsInfoModel.setSupportSafeMode(cfg.getUint(88));
        trsInfoModel.setSafeModeCheckLogic(cfg.getUint(89));
        trsInfoModel.setSupportCallService(cfg.getString(92));
        trsInfoModel.setSupportMsgService(cfg.getString(93));
        trsInfoModel.setEmergencyCallCfgVersion(
                cfg.getUint(100));
        trsInfoModel.setMeetimeCfgVersion(cfg.getString(90));
        trsInfoModel.setQueryPeriodByRecentContacts(
                cfg.getUint(94));
        trsInfoModel.setQueryPeriodByContacts(cfg.getUint(95));
        trsInfoModel.setSupportUploadAllContacts(
                cfg.getUint(96));
        trsInfoModel.setNumberVerifyPeriod(cfg.getUint(104));
        trsInfoModel.setMaxParticipantsNum(cfg.getUint(105));
        trsInfoModel.setCallOptCapability(cfg.getString(128));
        trsInfoModel.setDualLinkCapability(cfg.getString(129));
        // Logs the loaded call option capability as stored, without masking.
        HwLogUtil.i(LOG_TAG, "loadFromUgpCfg JEN_UHISIGN_CFG_CALL_OPT_CAPABILITY = "
                + trsInfoModel.getCallOptCapability());
        return trsInfoModel;
    }

    /**
     * Produces a one-line dump of every field except mDualLinkCapability; validateTrsInfo logs
     * this string when its integer checks fail.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // The IP, key and WSS URL pass through MoreStrings.maskPhoneNumber before they are
        // appended; the port and all other values are appended exactly as stored.
        sb.append("TrsPolicyModel{").append("mConnectorIp=")
                .append(MoreStrings.maskPhoneNumber(mConnectorIp))
                .append(", mConnectorKey=").append(MoreStrings.maskPhoneNumber(mConnectorKey))
                .append(", mConnectorPort=").append(mConnectorPort).append(", mConnectorKeyGrpNum=")
                .append(mConnectorKeyGrpNum).append(", mConnectorExpire=")
                .append(mConnectorExpire).append(", mConnectorRecCount=").append(mConnectorRecCount)
                .append(", mConnectorRecInterval=").append(mConnectorRecInterval)
                .append(", mTrsRecCount=").append(mTrsRecCount).append(", mTrsRecInterval=")
                .append(mTrsRecInterval).append(", mTrsTimerExpire=").append(mTrsTimerExpire)
                .append(", mMaxCallDuration=").append(mMaxCallDuration)
                .append(", mCountryWhitelist=").append(mCountryWhitelist)
                .append(", mCapDiscoveryPeriod=").append(mCapDiscoveryPeriod)
                .append(", mMeetimeMessageConfig=").append(mMeetimeMessageConfig)
                .append(", mRcsMessageConfig=").append(mRcsMessageConfig)
                .append(", mSupSafeMode=").append(mSupSafeMode)
                .append(", mSafeModeCheckLogic=").append(mSafeModeCheckLogic)
                .append(", mMeetimeCfgVersion=").append(mMeetimeCfgVersion)
                .append(", mRcsCfgVersion=").append(mRcsCfgVersion)
                .append(", mSupportCallService=").append(mSupportCallService)
                .append(", mSupportMsgService=").append(mSupportMsgService)
                .append(", mRtxPolicy=").append(mRtxPolicy)
                .append(", mQueryPeriodByRecentContacts=").append(mQueryPeriodByRecentContacts)
                .append(", mQueryPeriodByContacts=").append(mQueryPeriodByContacts)
                .append(", mSupportUploadAllContacts=").append(mSupportUploadAllContacts)
                .append(", mEmergencyCallCfgVersion=").append(mEmergencyCallCfgVersion)
                .append(", mNumberVerifyPeriod=").append(mNumberVerifyPeriod)
                .append(", mMaxParticipantsNum=").append(mMaxParticipantsNum)
                .append(", mCallOptCapability=").append(mCallOptCapability)
                .append(", mSupportQuic=").append(mSupportQuic)
                .append(", mWssUrl=").append(MoreStrings.maskPhoneNumber(mWssUrl))
                .append("}");
        return sb.toString();
    }
}
