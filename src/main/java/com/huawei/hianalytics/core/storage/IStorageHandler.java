package com.huawei.hianalytics.core.storage;

import java.util.List;

/**
 * Event storage as the report path uses it.
 */
public interface IStorageHandler {
    /**
     * Stores one event.
     */
    void insert(Event event);

    /**
     * Stored events of a tag and type, oldest first.
     */
    List<Event> readEvents(String tag, String type);

    /**
     * Number of stored events of a tag and type.
     */
    long readEventSize(String tag, String type);

    /**
     * Number of stored events of a tag.
     */
    long readEventSize(String tag);

    /**
     * Number of stored events.
     */
    long readEventsAllSize();

    /**
     * Deletes these stored events.
     */
    void deleteEvents(List<Event> events);

    /**
     * Deletes every stored event.
     */
    void deleteAll();

    /**
     * Deletes the stored events of a tag.
     */
    void deleteByTag(String tag);

    /**
     * Deletes every stored extended common header.
     */
    void deleteCommonHeaderExAll();
}
