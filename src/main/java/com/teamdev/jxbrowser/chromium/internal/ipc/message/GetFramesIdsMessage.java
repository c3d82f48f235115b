package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetFramesIdsMessage extends DataMessage {

    @MessageField
    private String ids;

    /**
     * With only a uid, ids stays null, and toString then shows it as 'null' inside quotes.
     */
    public GetFramesIdsMessage(int uid) {
        super(uid);
    }

    public GetFramesIdsMessage(int uid, String ids) {
        super(uid);
        this.ids = ids;
    }

    public String getIds() {
        return ids;
    }

    @Override
    public String toString() {
        return "GetFramesIdsMessage{" +
                "type=" + getType() +
                ", uid=" + getUID() +
                ", ids='" + ids + '\'' +
                '}';
    }

}
