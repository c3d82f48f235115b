/*
 * Bundles what is known about the spot a context menu is for: media type, position, link, source,
 * page and frame details, selection, misspelled word and charset. All thirteen fields are set by
 * the full constructor and exposed only through getters, so no method changes the message once it
 * is built. toString lists the fields in declaration order.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks the library to show a context menu for what is under the point.
 */
public class OnShowContextMenuMessage extends DataMessage {

    /**
     * A raw int; no mapping to named kinds is kept in this class.
     */
    @MessageField
    private int mediaType;
    @MessageField
    private int x;
    @MessageField
    private int y;
    @MessageField
    private String linkURL;
    @MessageField
    private String linkText;
    @MessageField
    private String srcURL;
    /**
     * The only boolean field; the uid-only constructor leaves it false.
     */
    @MessageField
    private boolean imageBlocked;
    @MessageField
    private String pageURL;
    @MessageField
    private String frameURL;
    @MessageField
    private long frameId;
    @MessageField
    private String selectionText;
    @MessageField
    private String misspelledWord;
    @MessageField
    private String frameCharset;

    /**
     * Leaves every field at its Java default.
     */
    public OnShowContextMenuMessage(int uid) {
        super(uid);
    }

    /**
     * Fourteen positional arguments, with runs of the same type: mediaType, x and y; linkURL,
     * linkText and srcURL; pageURL and frameURL; selectionText, misspelledWord and frameCharset. A
     * swap inside a run compiles and silently misplaces data, so callers must follow this exact
     * order.
     */
    public OnShowContextMenuMessage(int uid, int mediaType, int x, int y, String linkURL,
                                    String linkText, String srcURL, boolean imageBlocked,
                                    String pageURL, String frameURL, long frameId,
                                    String selectionText, String misspelledWord,
                                    String frameCharset) {
        super(uid);
        this.mediaType = mediaType;
        this.x = x;
        this.y = y;
        this.linkURL = linkURL;
        this.linkText = linkText;
        this.srcURL = srcURL;
        this.imageBlocked = imageBlocked;
        this.pageURL = pageURL;
        this.frameURL = frameURL;
        this.frameId = frameId;
        this.selectionText = selectionText;
        this.misspelledWord = misspelledWord;
        this.frameCharset = frameCharset;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getLinkURL() {
        return linkURL;
    }

    public String getLinkText() {
        return linkText;
    }

    public String getSrcURL() {
        return srcURL;
    }

    public boolean isImageBlocked() {
        return imageBlocked;
    }

    public String getPageURL() {
        return pageURL;
    }

    public String getFrameURL() {
        return frameURL;
    }

    public long getFrameId() {
        return frameId;
    }

    public String getSelectionText() {
        return selectionText;
    }

    public String getMisspelledWord() {
        return misspelledWord;
    }

    public String getFrameCharset() {
        return frameCharset;
    }

    /**
     * Every String field is quoted. An empty link prints as '' and a missing one as 'null', so the
     * log tells the two apart.
     */
    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("OnShowContextMenuMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", mediaType=").append(mediaType);
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        sb.append(", linkURL='").append(linkURL).append('\'');
        sb.append(", linkText='").append(linkText).append('\'');
        sb.append(", srcURL='").append(srcURL).append('\'');
        sb.append(", imageBlocked=").append(imageBlocked);
        sb.append(", pageURL='").append(pageURL).append('\'');
        sb.append(", frameURL='").append(frameURL).append('\'');
        sb.append(", frameId=").append(frameId);
        sb.append(", selectionText='").append(selectionText).append('\'');
        sb.append(", misspelledWord='").append(misspelledWord).append('\'');
        sb.append(", frameCharset='").append(frameCharset).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
