package com.huawei.hicaas.base.model;

import com.huawei.caas.common.utils.MoreStrings;

public class PushMessageBody {
    /**
     * KICKOUT
     */
    public static final String PUSH_MSG_KICKOUT = "kickOut";
    /**
     * New call
     */
    public static final String PUSH_MSG_NEW_CALL = "Tunnel";
    /**
     * New chat
     */
    public static final String PUSH_MSG_NEW_CHAT = "Chat";

    /**
     * Whether it is an emergency push message
     *
     * @param  pushTitle title of push
     * @return the push message is emergency or not
     */
    public static boolean isEmergencyPushMsg(String pushTitle) {
        // Matching ignores case, so "tunnel" or "CHAT" count too; a null title is never emergency.
        return pushTitle != null
            && (pushTitle.equalsIgnoreCase(PUSH_MSG_NEW_CALL)
            || pushTitle.equalsIgnoreCase(PUSH_MSG_NEW_CHAT)
            || pushTitle.equalsIgnoreCase(PUSH_MSG_KICKOUT));
    }

    /**
     * Push Message title
     */
    public String title;

    /**
     * Server traceId
     */
    public String traceId;

    /**
     * Push Message content1
     */
    public String content1;

    /**
     * Push Message content2
     */
    public String content2;
    /**
     * Push Message scenario
     */
    private String scenario;
    /**
     * parameter
     */
    private String parameter;

    @Override
    public String toString() {
        // Only content1, content2 and parameter pass through phone masking; title, traceId and
        // scenario are logged as they are.
        return "PushMessageBody{"
                + "title='" + title + '\''
                + ", traceId='" + traceId + '\''
                + ", content1= " + MoreStrings.maskPhoneNumber(content1)
                + ", content2= " + MoreStrings.maskPhoneNumber(content2)
                + ", scenario= " + scenario
                + ", parameter= " + MoreStrings.maskPhoneNumber(parameter) + '}';
    }
}
