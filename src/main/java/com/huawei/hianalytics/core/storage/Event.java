/*
 * Holds one EVENT row as public fields named after its columns, which DaoManager copies to and
 * from the table by name. PROPERTIES lists the same columns with their Java types.
 */
package com.huawei.hianalytics.core.storage;

/**
 * One stored event: a row of the EVENT table.
 */
public class Event {
    /**
     * The EVENT table's columns, in table order, with the Java type of each.
     */
    public static final Property[] PROPERTIES = {
        new Property("_id", Long.class), new Property("servicetag", String.class),
        new Property("evttype", String.class), new Property("evtid", String.class),
        new Property("evttime", String.class), new Property("content", String.class),
        new Property("processname", String.class), new Property("appid", String.class),
        new Property("subcount", Integer.class), new Property("isencrypted", Integer.class),
        new Property("evtexhashcode", String.class)
    };

    /**
     * Row id; null until the event is stored.
     */
    public Long id;

    public String servicetag;

    public String evttype;

    public String evtid;

    /**
     * Event time in milliseconds, as a decimal string.
     */
    public String evttime;

    /**
     * Holds either plain or encrypted text, as isencrypted says; setContent does not change that
     * flag.
     */
    public String content;

    public String processname;

    public String appid;

    /**
     * Number of single events this row carries.
     */
    public int subcount = 1;

    /**
     * 1 when content is encrypted for local storage, else 0.
     */
    public int isencrypted;

    /**
     * Hash of the extended common header the event shares with others; "" for none.
     */
    public String evtexhashcode;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getEvtExHashCode() {
        return evtexhashcode;
    }

    public String getEvttime() {
        return evttime;
    }

    /**
     * Defaults to 1 for an event created in code, so a new event counts as one single event in
     * countBySubCount.
     */
    public int getSubCount() {
        return subcount;
    }

    /**
     * Only the value 1 makes UploadEventModel decrypt content; any other value sends content as
     * stored.
     */
    public void setIsEncrypted(int isEncrypted) {
        this.isencrypted = isEncrypted;
    }

    public String getEvtid() {
        return evtid;
    }

    /**
     * Name and Java type of one column.
     */
    public static class Property {
        /**
         * Must match the column name used in DaoManager's SQL and ContentValues.
         */
        public final String columnName;

        /**
         * A boxed class even for integer columns, for example Integer for subcount.
         */
        public final Class<?> type;

        public Property(String columnName, Class<?> type) {
            this.columnName = columnName;
            this.type = type;
        }
    }
}
