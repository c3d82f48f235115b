/*
 * flag and offset select the entry and are fixed at construction. success and the url, title,
 * timestamp, pageType, httpStatusCode and originalRequestURL fields are the answer, each with its
 * own setter. The enum travels as an int, converted by ordinal() when the message is built and by
 * Flag.values() when it is read.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks for a history entry: the current one, the one at an index or the one at an offset from
 * the current one. On the wire the flag is its ordinal. success is false when there is no such
 * entry.
 */
public class GetEntryMessage extends DataMessage {

    /**
     * Which entry is meant; offset holds the index or the offset.
     */
    public enum Flag {
        /**
         * Declaration order fixes the ints: CURRENT is 0, AT_INDEX 1 and AT_OFFSET 2. Reordering
         * or inserting a constant therefore changes what every stored flag means.
         */
        CURRENT, AT_INDEX, AT_OFFSET
    }

    @MessageField
    private int flag;
    @MessageField
    private int offset;
    @MessageField
    private boolean success;
    @MessageField
    private String url;
    @MessageField
    private String title;
    @MessageField
    private long timestamp;
    @MessageField
    private int pageType;
    @MessageField
    private int httpStatusCode;
    @MessageField
    private String originalRequestURL;

    public GetEntryMessage(int uid) {
        super(uid);
    }

    public GetEntryMessage(int uid, Flag flag, int offset) {
        // Fills the answer fields with false, null and 0, the same as the Java defaults, so a
        // request reads as not yet successful.
        this(uid, flag, offset, false, null, null, 0L, 0, 0, null);
    }

    public GetEntryMessage(int uid, Flag flag, int offset, boolean success, String url,
            String title, long timestamp, int pageType, int httpStatusCode,
            String originalRequestURL) {
        super(uid);
        // ordinal() throws NullPointerException for a null flag, so both the full and the
        // three-argument constructor need a non-null Flag.
        this.flag = flag.ordinal();
        this.offset = offset;
        this.success = success;
        this.url = url;
        this.title = title;
        this.timestamp = timestamp;
        this.pageType = pageType;
        this.httpStatusCode = httpStatusCode;
        this.originalRequestURL = originalRequestURL;
    }

    public Flag getFlag() {
        // Indexes the enum's values by the stored int. 2 gives AT_OFFSET, the uid-only default 0
        // gives CURRENT, and a value outside 0 to 2 throws ArrayIndexOutOfBoundsException.
        return Flag.values()[flag];
    }

    public int getOffset() {
        return offset;
    }

    /**
     * false both by default and when there is no such entry, so check it before reading the other
     * answer fields.
     */
    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public int getPageType() {
        return pageType;
    }

    public void setPageType(int pageType) {
        this.pageType = pageType;
    }

    public int getHttpStatusCode() {
        return httpStatusCode;
    }

    public void setHttpStatusCode(int httpStatusCode) {
        this.httpStatusCode = httpStatusCode;
    }

    public String getOriginalRequestURL() {
        return originalRequestURL;
    }

    public void setOriginalRequestURL(String originalRequestURL) {
        this.originalRequestURL = originalRequestURL;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetEntryMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        // Goes through getFlag, so a flag outside the enum's range makes toString throw as well.
        sb.append(", flag=").append(getFlag());
        sb.append(", offset=").append(offset);
        sb.append(", success=").append(success);
        sb.append(", url='").append(url).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append(", timestamp=").append(timestamp);
        sb.append(", pageType=").append(pageType);
        sb.append(", httpStatusCode=").append(httpStatusCode);
        sb.append(", originalRequestURL='").append(originalRequestURL).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
