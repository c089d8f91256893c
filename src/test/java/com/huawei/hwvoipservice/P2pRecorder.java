/*
 * Collects every IP2pCallback answer as one readable line in answers, in arrival order. Tests can
 * then compare the whole exchange with a single list equality, as BinderServicesTest does for
 * start.
 */
package com.huawei.hwvoipservice;

import com.huawei.hip2p.IP2pCallback;
import com.huawei.hip2p.model.DeviceInfoEntity;

import java.util.ArrayList;
import java.util.List;

/**
 * A client's P2P callback that writes down each answer it gets.
 */
public class P2pRecorder extends IP2pCallback.Stub {
    /**
     * The answers, one line each.
     */
    public final List<String> answers = new ArrayList<>();

    @Override
    public void onLocalInfoResponse(String localId) {
        answers.add("onLocalInfoResponse " + localId);
    }

    @Override
    public void onRemoteDeviceInfoResponse(String phoneNumber, List<DeviceInfoEntity> remoteInfos) {
        // The list is written with its own toString, so entries appear as DeviceInfoEntity's
        // toString gives them.
        answers.add("onRemoteDeviceInfoResponse " + phoneNumber + " " + remoteInfos);
    }

    @Override
    public void onStartResponse(String remoteId, int result, String errorMsg) {
        // For example, remote id peer and result -1 give "onStartResponse peer -1 " followed by
        // the message.
        answers.add("onStartResponse " + remoteId + " " + result + " " + errorMsg);
    }

    @Override
    public void onQueryRttResponse(String remoteId, int rtt) {
        answers.add("onQueryRttResponse " + remoteId + " " + rtt);
    }

    @Override
    public void notifyDisconnect(String remoteId, String errorMsg) {
        answers.add("notifyDisconnect " + remoteId + " " + errorMsg);
    }
}
