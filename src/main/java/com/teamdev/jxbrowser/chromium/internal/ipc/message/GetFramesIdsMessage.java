package com.teamdev.jxbrowser.chromium.internal.ipc.message;

public class GetFramesIdsMessage extends DataMessage {

    @MessageField
    private String ids;

    /**
     * With only a type, ids stays null, and toString then shows it as 'null' inside quotes.
     */
    public GetFramesIdsMessage(int type) {
        super(type);
    }

    public GetFramesIdsMessage(int type, String ids) {
        super(type);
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
