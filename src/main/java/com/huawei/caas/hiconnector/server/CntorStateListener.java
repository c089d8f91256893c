/*
 * Tracks a connector state and turns each change into hooks for pre-login, post-login, logout,
 * kickout or disconnect. The hooks only log here and are protected, so a subclass can override
 * them.
 */
package com.huawei.caas.hiconnector.server;

import com.huawei.caas.common.utils.HwLogUtil;
import com.huawei.usp.UspMessage;

public class CntorStateListener implements IfCntorStateListener {
    private static final String TAG = "CntorStateListener";
    /**
     * Last state seen. It starts at 0 and is replaced on every change, including values other than
     * 0, 1 and 2.
     */
    private int mState = 0;

    @Override
    public void onStateChanged(int state, int event, UspMessage msg) {
        // The event is read against the previous state, not the new one. For example, with current
        // 2, new state 0 and event 13, onKickout runs and then mState becomes 0. A repeated state
        // returns early, so its event is dropped.
        int current = this.mState;
        if (current == state) {
            return;
        }
        if (current == 0) {
            procIdleStateEvent(event, msg);
        } else if (current == 1) {
            procSigningStateEvent(event, msg);
        } else if (current == 2) {
            procSignedStateEvent(event, msg);
        }
        this.mState = state;
    }

    @Override
    public void onEnableStateChanged(int isHiCallEnabled, int isPrivacyAgree, int isHaAgree) {
        HwLogUtil.i(TAG, "onEnableStateChanged(" + isHiCallEnabled + ", " + isPrivacyAgree + ", " + isHaAgree + ").");
    }

    private void procIdleStateEvent(int event, UspMessage msg) {
        if (event == 11) {
            onPreLogin();
        }
    }

    private void procSigningStateEvent(int event, UspMessage msg) {
        if (event == 10) {
            onDisconnected();
        } else if (event == 12) {
            onLogout();
        }
    }

    /**
     * Event 10 disconnects; 11, 12 and 13 map to post-login, logout and kickout. Any other event
     * does nothing.
     */
    private void procSignedStateEvent(int event, UspMessage msg) {
        if (event != 10) {
            if (event == 11) {
                onPostLogin();
            } else if (event == 12) {
                onLogout();
            } else if (event == 13) {
                onKickout();
            }
        } else {
            onDisconnected();
        }
    }

    protected void onPreLogin() {
        HwLogUtil.i(TAG, "onPreLogin");
    }

    protected void onPostLogin() {
        HwLogUtil.i(TAG, "onPostLogin");
    }

    protected void onKickout() {
        HwLogUtil.w(TAG, "onKickout");
    }

    protected void onLogout() {
        HwLogUtil.i(TAG, "onLogout");
    }

    protected void onDisconnected() {
        HwLogUtil.w(TAG, "onDisconnected");
    }
}
