/*
 * Holds thirteen integer messaging limits (group and circle sizes, text and file lengths, batch
 * counts), filled by Gson from JSON or by the setters, and copies them into shared preferences.
 * The text of each field's @SerializedName equals its KEY_ constant, so saveConfigToSp stores each
 * value under the name it had in the JSON. No values are checked: any int, including a negative
 * one, is accepted, and a limit missing from the JSON stays at the int default 0 and is saved as
 * 0.
 */
package com.huawei.caas.common.utils;

import android.content.Context;

import com.google.gson.annotations.SerializedName;

public class MeetimeMessageConfig {

    /**
     * Shared-preference keys, one per field, with the same text as the JSON names below; if one
     * side is renamed alone, the stored key and the JSON key no longer match.
     */
    public static final String KEY_MAX_GROUP_MEMBERS_NUMBER = "maxGroupMembersNumber";
    public static final String KEY_MAX_AUTO_INVITE_NUMBER = "maxAutoInviteNumber";
    public static final String KEY_MAX_CHILD_GROUP_NUMBER = "maxChildGroupNumber";
    public static final String KEY_MAX_CHILD_FAMILY_GROUP_MEMBERS_NUMBER = "maxChildFamilyGroupMembersNumber";
    public static final String KEY_MAX_GROUP_NUMBER = "maxGroupNumber";
    public static final String KEY_MAX_TEXT_LENGTH = "maxTextLength";
    public static final String KEY_SEGMENT_FILE_LENGTH = "segmentFileLength";
    public static final String KEY_MAX_CIRCLE_NUMBER = "maxCircleNumber";
    public static final String KEY_MAX_CIRCLE_MEMBERS_NUMBER = "maxCircleMembersNumber";
    public static final String KEY_MAX_BATCH_MSG_NUM = "maxBatchMsgNum";
    public static final String KEY_MAX_CHILD_GROUP_MEMBERS_NUMBER = "maxChildGroupMembersNumber";
    public static final String KEY_MAX_FILE_LENGTH = "maxFileLength";
    public static final String KEY_MAX_CHILD_FAMILY_GROUP_NEMBER = "maxChildFamilyGroupNumber";

    /**
     * The annotation is needed because the Java field has an m prefix; without it, Gson would look
     * for the JSON name mMaxGroupMembersNumber instead.
     */
    @SerializedName("maxGroupMembersNumber")
    private int mMaxGroupMembersNumber;

    @SerializedName("maxAutoInviteNumber")
    private int mMaxAutoInviteNumber;

    @SerializedName("maxChildGroupNumber")
    private int mMaxChildGroupNumber;

    @SerializedName("maxChildFamilyGroupMembersNumber")
    private int mMaxChildFamilyGroupMembersNumber;

    @SerializedName("maxGroupNumber")
    private int mMaxGroupNumber;

    @SerializedName("maxTextLength")
    private int mMaxTextLength;

    @SerializedName("segmentFileLength")
    private int mSegmentFileLength;

    @SerializedName("maxCircleNumber")
    private int mMaxCircleNumber;

    @SerializedName("maxCircleMembersNumber")
    private int mMaxCircleMembersNumber;

    /**
     * The field and the setter parameter are spelled mMaxBatchMsgNume and maxBatchMsgNume, while
     * the JSON name, the key and the accessor names use maxBatchMsgNum.
     */
    @SerializedName("maxBatchMsgNum")
    private int mMaxBatchMsgNume;

    @SerializedName("maxChildGroupMembersNumber")
    private int mMaxChildGroupMembersNumber;

    @SerializedName("maxFileLength")
    private int mMaxFileLength;

    /**
     * The key constant for this field is KEY_MAX_CHILD_FAMILY_GROUP_NEMBER, and its text matches
     * this JSON name.
     */
    @SerializedName("maxChildFamilyGroupNumber")
    private int mMaxChildFamilyGroupNumber;

    /**
     * Each setter and getter stores or returns its value as given, with no range check.
     */
    public void setMaxGroupMembersNumber(int maxGroupMembersNumber) {
        mMaxGroupMembersNumber = maxGroupMembersNumber;
    }

    public void setMaxAutoInviteNumber(int maxAutoInviteNumber) { mMaxAutoInviteNumber = maxAutoInviteNumber;}

    public void setMaxChildGroupNumber(int maxChildGroupNumber) { mMaxChildGroupNumber = maxChildGroupNumber;}

    public void setMaxChildFamilyGroupMembersNumber(int maxChildFamilyGroupMembersNumber){mMaxChildFamilyGroupMembersNumber = maxChildFamilyGroupMembersNumber;}

    public void setMaxGroupNumber(int maxGroupNumber) { mMaxGroupNumber = maxGroupNumber;}

    public void setMaxTextLength(int maxTextLength) { mMaxTextLength = maxTextLength;}

    public void setSegmentFileLength(int segmentFileLength) { mSegmentFileLength = segmentFileLength;}

    public void setMaxCircleNumber(int maxCircleNumber) { mMaxCircleNumber = maxCircleNumber;}

    public void setMaxCircleMembersNumber(int maxCircleMembersNumber) { mMaxCircleMembersNumber = maxCircleMembersNumber;}

    public void setMaxBatchMsgNum(int maxBatchMsgNume) { mMaxBatchMsgNume = maxBatchMsgNume;}

    public void setMaxChildGroupMembersNumber(int maxChildGroupMembersNumber) { mMaxChildGroupMembersNumber = maxChildGroupMembersNumber;}

    public void setMaxFileLength(int maxFileLength) { mMaxFileLength = maxFileLength;}

    public void setMaxChildFamilyGroupNumber(int maxChildFamilyGroupNumber) { mMaxChildFamilyGroupNumber = maxChildFamilyGroupNumber;}

    public int getMaxGroupMembersNumber() {
        return mMaxGroupMembersNumber;
    }

    public int getMaxAutoInviteNumber() {
        return mMaxAutoInviteNumber;
    }

    public int getMaxChildGroupNumber() {
        return mMaxChildGroupNumber;
    }

    public int getMaxChildFamilyGroupMembersNumber(){ return mMaxChildFamilyGroupMembersNumber;}

    public int getMaxGroupNumber() { return mMaxGroupNumber;}

    public int getMaxTextLength() { return mMaxTextLength;}

    public int getSegmentFileLength() { return mSegmentFileLength;}

    public int getMaxCircleNumber() { return mMaxCircleNumber;}

    public int getMaxCircleMembersNumber() { return mMaxCircleMembersNumber;}

    public int getMaxBatchMsgNum() { return mMaxBatchMsgNume;}

    public int getMaxChildGroupMembersNumber() { return mMaxChildGroupMembersNumber;}

    public int getMaxFileLength() { return mMaxFileLength;}

    public int getMaxChildFamilyGroupNumber() { return mMaxChildFamilyGroupNumber;}

    /**
     * Without a context there is nowhere to write, so the method returns and stores nothing.
     */
    public void saveConfigToSp(Context context) {
        if (context == null) {
            return;
        }
        // Writes all thirteen values in field order, each read through its getter; this method
        // uses no result from SharedPreferencesUtils.put, so whether a failed write is reported is
        // up to that helper.
        SharedPreferencesUtils.put(context, KEY_MAX_GROUP_MEMBERS_NUMBER, getMaxGroupMembersNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_AUTO_INVITE_NUMBER, getMaxAutoInviteNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_CHILD_GROUP_NUMBER, getMaxChildGroupNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_CHILD_FAMILY_GROUP_MEMBERS_NUMBER, getMaxChildFamilyGroupMembersNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_GROUP_NUMBER, getMaxGroupNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_TEXT_LENGTH, getMaxTextLength());
        SharedPreferencesUtils.put(context, KEY_SEGMENT_FILE_LENGTH, getSegmentFileLength());
        SharedPreferencesUtils.put(context, KEY_MAX_CIRCLE_NUMBER, getMaxCircleNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_CIRCLE_MEMBERS_NUMBER, getMaxCircleMembersNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_BATCH_MSG_NUM, getMaxBatchMsgNum());
        SharedPreferencesUtils.put(context, KEY_MAX_CHILD_GROUP_MEMBERS_NUMBER, getMaxChildGroupMembersNumber());
        SharedPreferencesUtils.put(context, KEY_MAX_FILE_LENGTH, getMaxFileLength());
        SharedPreferencesUtils.put(context, KEY_MAX_CHILD_FAMILY_GROUP_NEMBER, getMaxChildFamilyGroupNumber());
    }
}
