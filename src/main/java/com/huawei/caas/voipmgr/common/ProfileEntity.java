package com.huawei.caas.voipmgr.common;

import android.text.TextUtils;

import com.huawei.caas.common.utils.HwLogUtil;

import java.util.Objects;

/**
 * Profile Entity
 *
 */
public class ProfileEntity {
    private static final String TAG = "ProfileEntity";

    /**
     * resolution x
     */
    private int screenResolutionX;

    /**
     * resolution y
     */
    private int screenResolutionY;

    /**
     * Frames Per Second
     */
    private int fps;

    /**
     * The Flag Support Audio
     */
    private boolean supportAudio;

    /**
     * The Flag Support Video
     */
    private boolean supportVideo;

    /**
     * The Flag Support Adhoc Group Message
     */
    private boolean supportGroupMessage;

    /**
     * The Flag Support Send Message
     */
    private boolean supportSendMessage;

    /**
     * The Flag Support Receive Message
     */
    private boolean supportRecvMessage;

    /**
     * the flag support multi terminal session for message
     */
    private boolean supportMultiTerminalMessage;

    /**
     * Flag support rtn
     */
    private boolean supportRtn = true;

    /**
     * Flag support p2p
     */
    private boolean supportP2P = true;

    /**
     * Flag support p2prelay
     */
    private boolean supportP2PRelay = false;

    /**
     * Flag support switch
     */
    private boolean supportSwitch = true;

    /**
     * Flag supportOnlyVersion_1
     */
    private boolean supportOnlyVersion_1 = false;

    /**
     * Flag supportSafeMode
     */
    private boolean supportSafeMode = false;

    /**
     * Flag for hicall sync contacts
     */
    private boolean supportSyncHiCallContacts = false;

    /**
     * vowifi drx mode
     */
    private Long productDefine;

    /**
     * Support Call Feature
     *
     */
    private long supportCallFeature;

    /**
     * supportMessageService
     */
    private Long supportMessageService;

    /**
     * vowifi ecdh Public Key Version
     */
    private String ecdhPublicKeyVersion;

    /**
     * ecdh Public Key
     */
    private String ecdhPublicKey;

    /**
     * Personification ID
     */
    private String personificationId;

    /**
     * contacts ability
     */
    private long contactsAbility;

    /**
     * Get isSupportAudio
     *
     * @return isSupportAudio
     */
    public boolean isSupportAudio() {
        return supportAudio;
    }

    /**
     * Set isSupportAudio
     *
     * @param supportAudio the Flag Support Audio
     */
    public void setSupportAudio(boolean supportAudio) {
        this.supportAudio = supportAudio;
    }

    /**
     * Get isSupportVideo
     *
     * @return isSupportVideo
     */
    public boolean isSupportVideo() {
        return supportVideo;
    }

    /**
     * Set isSupportVideo
     *
     * @param supportVideo the Flag Support Video
     */
    public void setSupportVideo(boolean supportVideo) {
        this.supportVideo = supportVideo;
    }

    /**
     * Get isSupportGroupMessage
     *
     * @return isSupportGroupMessage
     */
    public boolean isSupportGroupMessage() {
        return supportGroupMessage;
    }

    /**
     * Get isSupportSendMessage
     *
     * @return isSupportSendMessage
     */
    public boolean isSupportSendMessage() {
        return supportSendMessage;
    }

    /**
     * Set isSupportSendMessage
     *
     * @param supportSendMessage the Flag Support Send Message
     */
    public void setSupportSendMessage(boolean supportSendMessage) {
        this.supportSendMessage = supportSendMessage;
    }

    /**
     * Set isSupportRecvMessage
     *
     * @param supportRecvMessage the Flag Support Receive Message
     */
    public void setSupportRecvMessage(boolean supportRecvMessage) {
        this.supportRecvMessage = supportRecvMessage;
    }

    /**
     * Get isSupportRecvMessage
     *
     * @return isSupportRecvMessage
     */
    public boolean isSupportRecvMessage() {
        return supportRecvMessage;
    }

    /**
     * Set isSupportGroupMessage
     *
     * @param supportGroupMessage the Flag Support Adhoc Group Message
     */
    public void setSupportGroupMessage(boolean supportGroupMessage) {
        this.supportGroupMessage = supportGroupMessage;
    }

    /**
     * Get isSupportMultiTerminalMessage
     *
     * @return isSupportMultiTerminalMessage
     */
    public boolean isSupportMultiTerminalMessage() {
        return supportMultiTerminalMessage;
    }

    /**
     * Set isSupportMultiTerminalMessage
     *
     * @param supportMultiTerminalMessage the flag support multi terminal session for message
     */
    public void setSupportMultiTerminalMessage(boolean supportMultiTerminalMessage) {
        this.supportMultiTerminalMessage = supportMultiTerminalMessage;
    }

    /**
     * Get screenResolutionX
     *
     * @return screenResolutionX
     */
    public int getScreenResolutionX() {
        return screenResolutionX;
    }

    /**
     * Set screenResolutionX
     *
     * @param screenResolutionX resolution x
     */
    public void setScreenResolutionX(int screenResolutionX) {
        this.screenResolutionX = screenResolutionX;
    }

    /**
     * Get screenResolutionY
     *
     * @return screenResolutionY
     */
    public int getScreenResolutionY() {
        return screenResolutionY;
    }

    /**
     * Set screenResolutionY
     *
     * @param screenResolutionY resolution y
     */
    public void setScreenResolutionY(int screenResolutionY) {
        this.screenResolutionY = screenResolutionY;
    }

    /**
     * Get fps
     *
     * @return fps the frames per second
     */
    public int getFps() {
        return fps;
    }

    /**
     * Set fps
     *
     * @param fps frames per second
     */
    public void setFps(int fps) {
        this.fps = fps;
    }

    /**
     * Get isSupportRtn
     *
     * @return isSupportRtn
     */
    public boolean isSupportRtn() {
        return supportRtn;
    }

    /**
     * Get isSupportP2PRelay
     *
     * @return isSupportP2PRelay
     */
    public boolean isSupportP2PRelay() {
        return supportP2PRelay;
    }

    /**
     * Get isSupportP2P
     *
     * @return isSupportP2P
     */
    public boolean isSupportP2P() {
        return supportP2P;
    }

    /**
     * Get isSupportSwitch
     *
     * @return isSupportSwitch
     */
    public boolean isSupportSwitch() {
        return supportSwitch;
    }

    /**
     * setSupportRtn
     *
     * @param supportRtn support rtn
     */
    public void setSupportRtn(boolean supportRtn) {
        this.supportRtn = supportRtn;
    }

    /**
     * setSupportP2P
     *
     * @param supportP2P support p2p
     */
    public void setSupportP2P(boolean supportP2P) {
        this.supportP2P = supportP2P;
    }

    /**
     * setSupportP2PRelay
     *
     * @param supportP2PRelay support p2p relay
     */
    public void setSupportP2PRelay(boolean supportP2PRelay) {
        this.supportP2PRelay = supportP2PRelay;
    }

    /**
     * setSupportSwitch
     *
     * @param supportSwitch support switch
     */
    public void setSupportSwitch(boolean supportSwitch) {
        this.supportSwitch = supportSwitch;
    }

    /**
     * getProductDefine
     *
     * @return Long productDefine
     */
    public Long getProductDefine() {
        return productDefine;
    }

    /**
     * setProductDefine
     *
     * @param productDefine product define
     */
    public void setProductDefine(Long productDefine) {
        this.productDefine = productDefine;
    }

    /**
     * isSupportOnlyVersion_1
     *
     * @return boolean support only version 1
     */
    public boolean isSupportOnlyVersion_1() {
        return supportOnlyVersion_1;
    }

    /**
     * setSupportOnlyVersion_1
     *
     * @param supportOnlyVersion_1 is support only version 1
     */
    public void setSupportOnlyVersion_1(boolean supportOnlyVersion_1) {
        this.supportOnlyVersion_1 = supportOnlyVersion_1;
    }

    /**
     * setSupportCallFeature
     *
     * @param supportCallFeature is support call feature
     */
    public void setSupportCallFeature(long supportCallFeature) {
        this.supportCallFeature = supportCallFeature;
    }

    /**
     * getSupportCallFeature
     *
     * @return supportCallFeature
     */
    public long getSupportCallFeature() {
        return supportCallFeature;
    }

    /**
     * get contacts ability
     * @return value of ability
     */
    public long getContactsAbility() {
        return contactsAbility;
    }

    /**
     * set contacts ability
     * @param ability value of ability
     */
    public void setContactsAbility(long ability) {
        this.contactsAbility = ability;
    }

    /**
     * getSupportMessageService
     *
     * @return supportMessageService
     */
    public Long getSupportMessageService() {
        return supportMessageService;
    }

    /**
     * setSupportMessageService
     *
     * @param supportMessageService is support message service
     */
    public void setSupportMessageService(Long supportMessageService) {
        this.supportMessageService = supportMessageService;
    }

    /**
     * setPubKeyVersion
     *
     * @param ecdhPublicKeyVersion vowifi ecdh public key version
     */
    public void setPubKeyVersion(int ecdhPublicKeyVersion) {
        // A version of 0 is stored as null, so it reads back as 0 from getPubKeyVersion. For
        // example, 3 is stored as "3", and 0 is stored as null.
        this.ecdhPublicKeyVersion = ecdhPublicKeyVersion == 0 ? null : String.valueOf(ecdhPublicKeyVersion);
    }

    /**
     * Get ecdh public key version
     *
     * @return ecdh public key version, 0 if absent or not a number
     */
    public int getPubKeyVersion() {
        // Null and empty both mean "no version" and give 0. Nothing is logged in that case.
        if (TextUtils.isEmpty(ecdhPublicKeyVersion)) {
            return 0;
        }

        // A stored value that is not an int gives 0 after logging the error. Because of this,
        // callers cannot tell a bad value apart from an absent one.
        try {
            int pubVer = Integer.parseInt(ecdhPublicKeyVersion);
            return pubVer;
        } catch (NumberFormatException ex) {
            HwLogUtil.e(TAG, "getPubKeyVersion NumberFormatException");
        }

        return 0;
    }

    /**
     * Get personificationId
     *
     * @return personificationId
     */
    public String getPersonificationId() {
        return personificationId;
    }

    /**
     * Set personificationId
     *
     * @param personificationId personification Id
     */
    public void setPersonificationId(String personificationId) {
        this.personificationId = personificationId;
    }

    /**
     * Set setPubKey
     *
     * @param pubKey ecdh public key
     */
    public void setPubKey(String pubKey) {
        this.ecdhPublicKey = pubKey;
    }

    /**
     * Get ecdh public key
     *
     * @return ecdh public key
     */
    public String getPubKey() {
        return ecdhPublicKey;
    }

    /**
     * setSupportSafeMode
     *
     * @param supportSafeMode boolean
     */
    public void setSupportSafeMode(boolean supportSafeMode) {
        this.supportSafeMode = supportSafeMode;
    }

    /**
     * get supportSafeMode
     *
     * @return boolean
     */
    public boolean isSupportSafeMode() {
        return supportSafeMode;
    }

    /**
     * Check the current feature is support or not
     *
     * @param feature is support feature
     * @return boolean verify result
     */
    public boolean isSupport(long feature) {
        // This is true if any bit of feature is set in supportCallFeature, not only if all of them
        // are. For example, with supportCallFeature 0b0101, feature 0b0110 gives true. A feature
        // of 0 always gives false.
        return (feature & supportCallFeature) != 0;
    }

    /**
     * get supportSyncHiCallContacts
     *
     * @return boolean
     */
    public boolean isSupportSyncHiCallContacts() {
        return supportSyncHiCallContacts;
    }

    /**
     * set supportSyncHiCallContacts
     *
     * @param supportSyncHiCallContacts boolean
     */
    public void setSupportSyncHiCallContacts(boolean supportSyncHiCallContacts) {
        this.supportSyncHiCallContacts = supportSyncHiCallContacts;
    }

    /**
     * Every field takes part in the comparison, including the key material and personificationId.
     * If a field is added, it must be added here and to hashCode, or two equal profiles may hash
     * differently.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        
        if (obj == null || getClass() != obj.getClass()) {
            return false;
        }
        ProfileEntity other = (ProfileEntity) obj;
        if (supportAudio != other.supportAudio || supportVideo != other.supportVideo
                || supportSendMessage != other.supportSendMessage
                || supportRecvMessage != other.supportRecvMessage
                || supportGroupMessage != other.supportGroupMessage
                || supportMultiTerminalMessage != other.supportMultiTerminalMessage
                || screenResolutionX != other.screenResolutionX || screenResolutionY != other.screenResolutionY
                || fps != other.fps || supportRtn != other.supportRtn || supportP2P != other.supportP2P
                || supportP2PRelay != other.supportP2PRelay || supportSwitch != other.supportSwitch
                || supportOnlyVersion_1 != other.supportOnlyVersion_1 || supportSafeMode != other.supportSafeMode
                || !isEquals(productDefine, other.productDefine)
                || !isEquals(supportMessageService, other.supportMessageService)
                || !isEquals(ecdhPublicKeyVersion, other.ecdhPublicKeyVersion)
                || !isEquals(ecdhPublicKey, other.ecdhPublicKey)
                || supportCallFeature != other.supportCallFeature
                || !isEquals(personificationId, other.personificationId)
                || supportSyncHiCallContacts != other.supportSyncHiCallContacts
                || !isEquals(contactsAbility, other.contactsAbility)) {
            return false;
        }
        return true;
    }

    /**
     * This comparison is null-safe. Two nulls count as equal, and a null never equals a value.
     */
    private <T> boolean isEquals(T a, T b) {
        if (a == null) {
            return b == null;
        }
        return a.equals(b);
    }

    /**
     * The fields are the same as in equals, so equal profiles always produce the same hash.
     */
    @Override
    public int hashCode() {
        return Objects.hash(supportAudio, supportVideo, supportSendMessage, supportRecvMessage, supportGroupMessage,
                supportMultiTerminalMessage, screenResolutionX, screenResolutionY, fps, supportRtn, supportP2P,
                supportP2PRelay, supportSwitch, supportOnlyVersion_1, productDefine, supportCallFeature,
                supportMessageService, ecdhPublicKeyVersion, ecdhPublicKey, supportSafeMode, personificationId,
                supportSyncHiCallContacts, contactsAbility);
    }

    /**
     * The public key, personificationId and supportSyncHiCallContacts are left out of the text.
     * Only the key version is shown, so the key does not appear in logs.
     */
    @Override
    public String toString() {
        StringBuilder stringBuilder = new StringBuilder("ProfileEntity{");
        stringBuilder.append("supportAudio = ").append(supportAudio);
        stringBuilder.append(", supportVideo = ").append(supportVideo);
        stringBuilder.append(", supportSendMessage = ").append(supportSendMessage);
        stringBuilder.append(", supportRecvMessage = ").append(supportRecvMessage);
        stringBuilder.append(", supportGroupMessage = ").append(supportGroupMessage);
        stringBuilder.append(", supportMultiTerminalMessage = ").append(supportMultiTerminalMessage);
        stringBuilder.append(", screenResolutionX = ").append(screenResolutionX);
        stringBuilder.append(", screenResolutionY = ").append(screenResolutionY);
        stringBuilder.append(", fps = ").append(fps);
        stringBuilder.append(", supportRtn = ").append(supportRtn);
        stringBuilder.append(", supportP2P = ").append(supportP2P);
        stringBuilder.append(", supportP2PRelay = ").append(supportP2PRelay);
        stringBuilder.append(", supportSwitch = ").append(supportSwitch);
        stringBuilder.append(", productDefine = ").append(productDefine);
        stringBuilder.append(", supportOnlyVersion_1 = ").append(supportOnlyVersion_1);
        stringBuilder.append(", supportCallFeature = ").append(supportCallFeature);
        stringBuilder.append(", supportMessageService = ").append(supportMessageService);
        stringBuilder.append(", supportSafeMode = ").append(supportSafeMode);
        stringBuilder.append(", ecdhPublicKeyVersion = ").append(ecdhPublicKeyVersion);
        stringBuilder.append(", contactsAbility = ").append(contactsAbility);
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
