/*
 * Records seven independent boolean capabilities of a cloud profile: audio and video calls,
 * sending, receiving, group and multi-terminal messaging, and multi-party calls. Each has its own
 * is/set pair, and no setter touches any other flag. All flags start false, so a freshly built
 * profile reports no capability until the setters run. toString prints the seven flags in a fixed
 * order that differs from their declaration order.
 */
package com.huawei.caas.voipmgr.common;

/**
 * the cloud profile entity
 *
 */
public class CloudProfileEntity {
    /**
     * support audio call or not
     */
    private boolean supportAudio;

    /**
     * support receiving message or not
     */
    private boolean supportRecvMessage;

    /**
     * support group message or not
     */
    private boolean supportGroupMessage;

    /**
     * support send message or not
     */
    private boolean supportSendMessage;

    /**
     * support video call or not
     */
    private boolean supportVideo;

    /**
     * support multi-terminal message or not
     */
    private boolean supportMultiTerminalMessage;

    /**
     * support multi-party call or not
     */
    private boolean supportMultiPartyCall;

    public boolean isSupportAudio() {
        return supportAudio;
    }

    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    /**
     * Reads supportVideo, whose setter sits further down; the accessors are not grouped by field.
     */
    public boolean isSupportVideo() {
        return supportVideo;
    }

    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    /**
     * Independent of supportAudio and supportVideo; setting it true enables neither.
     */
    public boolean isSupportMultiPartyCall() {
        return supportMultiPartyCall;
    }

    public void setSupportMultiPartyCall(boolean supportMultiPartyCall) {
        this.supportMultiPartyCall = supportMultiPartyCall;
    }

    /**
     * For a profile with only audio set, the output begins "CloudProfileEntity{supportAudio =
     * true, supportVideo = false, supportSendMessage = false" and lists all seven flags.
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("CloudProfileEntity{");
        sb.append("supportAudio = ").append(supportAudio);
        sb.append(", supportVideo = ").append(supportVideo);
        sb.append(", supportSendMessage = ").append(supportSendMessage);
        sb.append(", supportRecvMessage = ").append(supportRecvMessage);
        sb.append(", supportGroupMessage = ").append(supportGroupMessage);
        sb.append(", supportMultiTerminalMessage = ").append(supportMultiTerminalMessage);
        sb.append(", supportMultiPartyCall = ").append(supportMultiPartyCall);
        sb.append('}');
        return sb.toString();
    }
}
