/*
 * x and y are the query and have getters only, so they are fixed once the message is built. The
 * URLs, node pointer, node type and title are the answer, each with a setter. A uid-only message
 * queries point 0,0 and holds null strings and a zero pointer until it is filled.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

/**
 * Asks which node is at a point of the view, and the image, link and media URLs
 * and title found there. A zero node pointer means there is no node.
 */
public class GetNodeAtPointMessage extends DataMessage {

    @MessageField
    private int x;
    @MessageField
    private int y;
    @MessageField
    private String absoluteImageURL;
    @MessageField
    private String absoluteLinkURL;
    @MessageField
    private long nodePtr;
    /**
     * nodeType is a plain int stored as given; nothing here maps it to a kind of node.
     */
    @MessageField
    private int nodeType;
    @MessageField
    private String absoluteMediaURL;
    @MessageField
    private String title;

    /**
     * Leaves x and y at 0 with no way to change them, so a query for any other point needs the
     * full constructor.
     */
    public GetNodeAtPointMessage(int uid) {
        super(uid);
    }

    /**
     * The three URL parameters are all Strings, and the image and link URLs are adjacent, so
     * swapping them compiles silently. Keep the order image, link, pointer, type, media, title.
     */
    public GetNodeAtPointMessage(int uid, int x, int y, String absoluteImageURL,
            String absoluteLinkURL, long nodePtr, int nodeType, String absoluteMediaURL,
            String title) {
        super(uid);
        this.x = x;
        this.y = y;
        this.absoluteImageURL = absoluteImageURL;
        this.absoluteLinkURL = absoluteLinkURL;
        this.nodePtr = nodePtr;
        this.nodeType = nodeType;
        this.absoluteMediaURL = absoluteMediaURL;
        this.title = title;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public String getAbsoluteImageURL() {
        return absoluteImageURL;
    }

    public void setAbsoluteImageURL(String absoluteImageURL) {
        this.absoluteImageURL = absoluteImageURL;
    }

    public String getAbsoluteLinkURL() {
        return absoluteLinkURL;
    }

    public void setAbsoluteLinkURL(String absoluteLinkURL) {
        this.absoluteLinkURL = absoluteLinkURL;
    }

    public long getNodePtr() {
        return nodePtr;
    }

    public void setNodePtr(long nodePtr) {
        this.nodePtr = nodePtr;
    }

    public int getNodeType() {
        return nodeType;
    }

    public void setNodeType(int nodeType) {
        this.nodeType = nodeType;
    }

    public String getAbsoluteMediaURL() {
        return absoluteMediaURL;
    }

    public void setAbsoluteMediaURL(String absoluteMediaURL) {
        this.absoluteMediaURL = absoluteMediaURL;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("GetNodeAtPointMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", x=").append(x);
        sb.append(", y=").append(y);
        // Each String prints between quotes, so a null shows as 'null', the same as the text null.
        sb.append(", absoluteImageURL='").append(absoluteImageURL).append('\'');
        sb.append(", absoluteLinkURL='").append(absoluteLinkURL).append('\'');
        sb.append(", nodePtr=").append(nodePtr);
        sb.append(", nodeType=").append(nodeType);
        sb.append(", absoluteMediaURL='").append(absoluteMediaURL).append('\'');
        sb.append(", title='").append(title).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
