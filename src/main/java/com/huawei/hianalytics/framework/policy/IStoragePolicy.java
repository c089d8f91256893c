/*
 * The user's callbacks that gate reporting and storage. Each question is a PolicyType asked for
 * one event type, with or without a numeric value.
 */
package com.huawei.hianalytics.framework.policy;

/**
 * The user's rules on when events are reported and kept.
 */
public interface IStoragePolicy {
    /**
     * NETWORK: true when the current network may be used. STORAGELENGTH: true when the storage
     * has reached its maximum length.
     */
    boolean decide(PolicyType policyType, String type);

    /**
     * STORAGESIZE (value = number of stored events): true when the events may be reported.
     * STORAGECYCLY (value = event time): true when the event is too old to be sent.
     */
    boolean decide(PolicyType policyType, String type, long value);

    /**
     * The rules asked about.
     */
    enum PolicyType {
        NETWORK, STORAGESIZE, STORAGECYCLY, STORAGELENGTH
    }
}
