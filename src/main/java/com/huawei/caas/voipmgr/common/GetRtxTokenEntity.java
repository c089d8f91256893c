/*
 * Carries an RTX token request: the inherited account and device fields, plus rtx, value and
 * generate type codes, a channel name and a list of user ids. isValid requires the parent's
 * checks, a non-empty channel name and a non-null, non-empty user id list. The three int type
 * codes are never checked and default to 0. toString appends the parent's text and then each
 * field.
 */
package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.MoreStrings;

import java.util.List;

/**
 * it indicates get rtx token entity
 */
public class GetRtxTokenEntity extends BaseEntity {

    /**
     * rtx type
     */
    private int rtxType;

    /**
     * value type
     */
    private int valueType;

    /**
     * generate type
     */
    private int generateType;

    /**
     * channel name
     */
    private String channelName;

    /**
     * list of user id
     */
    private List<String> userIdList;

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }

    public String getChannelName() {
        return channelName;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public List<String> getUserIdList() {
        return userIdList;
    }

    public void setUserIdList(List<String> userIdList) {
        this.userIdList = userIdList;
    }

    public int getGenerateType() {
        return generateType;
    }

    /**
     * The Integer argument is unboxed into an int field, so passing null throws
     * NullPointerException.
     */
    public void setGenerateType(Integer generateType) {
        this.generateType = generateType;
    }

    public int getRtxType() {
        return rtxType;
    }

    public void setRtxType(int rtxType) {
        this.rtxType = rtxType;
    }

    public int getValueType() {
        return valueType;
    }

    /**
     * The same unboxing applies here: a null argument throws NullPointerException instead of
     * leaving valueType at 0.
     */
    public void setValueType(Integer valueType) {
        this.valueType = valueType;
    }

    @Override
    public boolean isValid() {
        // Example: channelName "room" with an empty userIdList fails, and so does a one-entry list
        // with an empty channel name.
        return super.isValid() && !TextUtils.isEmpty(channelName)
                && userIdList != null && !userIdList.isEmpty();
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder("GetRtxTokenEntity{");
        builder.append(super.toString());
        // The channel name and the numeric codes are appended as stored, and the labels follow one
        // another with no separator.
        builder.append("channelName = ").append(channelName);
        builder.append("generateType = ").append(generateType);
        // The user id list is turned into one string with List.toString before going through
        // MoreStrings.toSafeString. A null list stays null.
        String userIdStrList = null;
        if (userIdList != null) {
            userIdStrList = userIdList.toString();
        }
        builder.append("userIdList = ").append(MoreStrings.toSafeString(userIdStrList));
        builder.append("rtxType = ").append(rtxType);
        builder.append("valueType = ").append(valueType);
        builder.append('}');
        return builder.toString();
    }
}
