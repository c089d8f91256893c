/*
 * Carries one reported event: a module and event code, an error code and description, an optional
 * Bundle and a string map of extras. EventReporter hands each instance unchanged to every
 * registered IEventListener.
 */
package com.huawei.caas.common.event;

import android.os.Bundle;

import java.util.HashMap;
import java.util.Map;

public class EventEntity {
    private Bundle mBundle;

    private Map<String, String> mExtra;

    private int mErrCode;

    private String mErrDesc;

    private int mEvent;

    private int mModule;

    /**
     * Delegates with a null Bundle. The extras map still starts empty, never null.
     */
    public EventEntity(int module, int event, int errCode, String errDesc) {
        this(module, event, errCode, errDesc, null);
    }

    public EventEntity(int module, int event, int errCode, String errDesc, Bundle bundle) {
        mModule = module;
        mEvent = event;
        mErrCode = errCode;
        mErrDesc = errDesc;
        mBundle = bundle;
        // Created here so that getExtra never returns null and setExtra can merge into it.
        mExtra = new HashMap<>();
    }

    public int getModule() {
        return mModule;
    }

    public void setModule(int module) {
        mModule = module;
    }

    public int getEvent() {
        return mEvent;
    }

    public void setEvent(int event) {
        mEvent = event;
    }

    public int getErrCode() {
        return mErrCode;
    }

    public void setErrCode(int errCode) {
        mErrCode = errCode;
    }

    public String getErrDesc() {
        return mErrDesc;
    }

    public void setErrDesc(String errDesc) {
        mErrDesc = errDesc;
    }

    public Bundle getBundle() {
        return mBundle;
    }

    public void setBundle(Bundle bundle) {
        mBundle = bundle;
    }

    /**
     * Returns the live map, so a caller's puts change this event.
     */
    public Map<String, String> getExtra() {
        return mExtra;
    }

    /**
     * Merges rather than replaces, and null is ignored: existing keys stay unless overwritten. For
     * example, {a=1} plus {b=2} gives {a=1, b=2}.
     */
    public void setExtra(Map<String, String> extra) {
        if (extra != null) {
            mExtra.putAll(extra);
        }
    }

    @Override
    public String toString() {
        // Only the four scalar fields are printed; the Bundle and the extras are left out.
        final StringBuilder sb = new StringBuilder("Event{");
        sb.append("module='").append(mModule).append('\'');
        sb.append(", event='").append(mEvent).append('\'');
        sb.append(", errCode='").append(mErrCode).append('\'');
        sb.append(", errDesc='").append(mErrDesc).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
