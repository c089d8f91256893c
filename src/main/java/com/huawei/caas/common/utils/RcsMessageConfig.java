package com.huawei.caas.common.utils;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

/**
 * RcsMessage config.
 */
public class RcsMessageConfig {
    /**
     * Max audio length.
     */
    public static final String KEY_MAX_AUDIO_LENGTH = "rcsMaxAudioLength";

    /**
     * Max group members number.
     */
    public static final String KEY_MAX_GROUP_MEMBERS_NUMBER = "rcsMaxGroupMembersNumber";

    /**
     * Segment file length.
     */
    public static final String KEY_SEGMENT_FILE_LENGTH = "rcsSegmentFileLength";

    /**
     * Query timer.
     */
    public static final String KEY_QUERY_TIMER = "rcsQueryTimer";

    /**
     * Max batch msg number.
     */
    public static final String KEY_MAX_BATCH_MSG_NUM = "rcsMaxBatchMsgNum";

    /**
     * Max file length.
     */
    public static final String KEY_MAX_FILE_LENGTH = "rcsMaxFileLength";

    /**
     * Max group number.
     */
    public static final String KEY_MAX_GROUP_NUMBER = "rcsMaxGroupNumber";

    /**
     * Max text length.
     */
    public static final String KEY_MAX_TEXT_LENGTH = "rcsMaxTextLength";

    /**
     * Chat revoke timer.
     */
    public static final String KEY_CHAT_REVOKE_TIMER = "rcsChatRevokeTimer";

    @SerializedName("maxAudioLength")
    private int mMaxAudioLength;

    @SerializedName("maxGroupMembersNumber")
    private int mMaxGroupMembersNumber;

    @SerializedName("segmentFileLength")
    private int mSegmentFileLength;

    @SerializedName("queryTimer")
    private int mQueryTimer;

    @SerializedName("maxBatchMsgNum")
    private int mMaxBatchMsgNum;

    @SerializedName("maxFileLength")
    private int mMaxFileLength;

    @SerializedName("maxGroupNumber")
    private int mMaxGroupNumber;

    @SerializedName("maxTextLength")
    private int mMaxTextLength;

    @SerializedName("chatRevokeTimer")
    private int mChatRevokeTimer;

    public void setMaxAudioLength(int maxAudioLength) {
        mMaxAudioLength = maxAudioLength;
    }

    public void setMaxGroupMembersNumber(int maxGroupMembersNumber) {
        mMaxGroupMembersNumber = maxGroupMembersNumber;
    }

    public void setSegmentFileLength(int segmentFileLength) {
        mSegmentFileLength = segmentFileLength;
    }

    public void setQueryTimer(int queryTimer) {
        mQueryTimer = queryTimer;
    }

    public void setMaxBatchMsgNum(int maxBatchMsgNum) {
        mMaxBatchMsgNum = maxBatchMsgNum;
    }

    public void setMaxFileLength(int maxFileLength) {
        mMaxFileLength = maxFileLength;
    }

    public void setMaxGroupNumber(int maxGroupNumber) {
        mMaxGroupNumber = maxGroupNumber;
    }

    public void setMaxTextLength(int maxTextLength) {
        mMaxTextLength = maxTextLength;
    }

    public void setChatRevokeTimer(int chatRevokeTimer) {
        mChatRevokeTimer = chatRevokeTimer;
    }

    public int getMaxAudioLength() {
        return mMaxAudioLength;
    }

    public int getMaxGroupMembersNumber() {
        return mMaxGroupMembersNumber;
    }

    public int getSegmentFileLength() {
        return mSegmentFileLength;
    }

    public int getQueryTimer() {
        return mQueryTimer;
    }

    public int getMaxBatchMsgNum() {
        return mMaxBatchMsgNum;
    }

    public int getMaxFileLength() {
        return mMaxFileLength;
    }

    public int getMaxGroupNumber() {
        return mMaxGroupNumber;
    }

    public int getMaxTextLength() {
        return mMaxTextLength;
    }

    public int getChatRevokeTimer() {
        return mChatRevokeTimer;
    }

    /**
     * Save the RcsMessageConfig to Rcs config sp.
     *
     * @param context context
     */
    public void saveConfigToSp(Context context) {
        if (context == null) {
            return;
        }
        SharedPreferencesUtils.putRcs(context, KEY_MAX_AUDIO_LENGTH, getMaxAudioLength());
        SharedPreferencesUtils.putRcs(context, KEY_MAX_GROUP_MEMBERS_NUMBER, getMaxGroupMembersNumber());
        SharedPreferencesUtils.putRcs(context, KEY_SEGMENT_FILE_LENGTH, getSegmentFileLength());
        SharedPreferencesUtils.putRcs(context, KEY_QUERY_TIMER, getQueryTimer());
        SharedPreferencesUtils.putRcs(context, KEY_MAX_BATCH_MSG_NUM, getMaxBatchMsgNum());
        SharedPreferencesUtils.putRcs(context, KEY_MAX_FILE_LENGTH, getMaxFileLength());
        SharedPreferencesUtils.putRcs(context, KEY_MAX_GROUP_NUMBER, getMaxGroupNumber());
        SharedPreferencesUtils.putRcs(context, KEY_MAX_TEXT_LENGTH, getMaxTextLength());
        SharedPreferencesUtils.putRcs(context, KEY_CHAT_REVOKE_TIMER, getChatRevokeTimer());
    }
}
