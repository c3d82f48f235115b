/*
 * Describes one drag-and-drop step aimed at a browser. It holds the phase, pointer positions in
 * client and screen coordinates, the allowed operation, key modifiers, and the dragged URL, text
 * and HTML data. The constructor flattens Flag and WebDragOperation to their int values, and the
 * getters return those ints, so a reader turns them back with each enum's valueOf. fromSwing
 * converts an AWT drop action into a WebDragOperation before construction.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc.message;

import java.awt.dnd.DnDConstants;

public class DragTargetMessage extends DataMessage {

    /**
     * Holds a Flag value, 0 to 3, as a plain int.
     */
    @MessageField
    private int flag;
    @MessageField
    private int clientX;
    @MessageField
    private int clientY;
    @MessageField
    private int screenX;
    @MessageField
    private int screenY;
    /**
     * Holds the value of a single WebDragOperation constant, because the constructor takes one
     * enum rather than a mask.
     */
    @MessageField
    private int operations;
    @MessageField
    private int keyModifiers;
    @MessageField
    private String url;
    @MessageField
    private String urlTitle;
    @MessageField
    private String text;
    @MessageField
    private String html;
    @MessageField
    private String htmlBaseURL;

    /**
     * Sets only the uid and leaves the other fields at 0 or null. A flag of 0 reads back as
     * DragTargetDragEnter through Flag.valueOf.
     */
    public DragTargetMessage(int uid) {
        super(uid);
    }

    /**
     * A null flag or operations throws NullPointerException when its value is read; any of the
     * strings may be null.
     */
    public DragTargetMessage(int uid, Flag flag, int clientX,
                             int clientY, int screenX, int screenY,
                             WebDragOperation operations, int keyModifiers, String url,
                             String urlTitle, String text, String html,
                             String htmlBaseURL) {
        super(uid);
        this.url = url;
        this.urlTitle = urlTitle;
        this.text = text;
        this.html = html;
        this.htmlBaseURL = htmlBaseURL;
        this.flag = flag.value;
        this.clientX = clientX;
        this.clientY = clientY;
        this.screenX = screenX;
        this.screenY = screenY;
        this.operations = operations.value;
        this.keyModifiers = keyModifiers;
    }

    public int getFlag() {
        return flag;
    }

    public int getClientX() {
        return clientX;
    }

    public int getClientY() {
        return clientY;
    }

    public int getScreenX() {
        return screenX;
    }

    public int getScreenY() {
        return screenY;
    }

    public int getOperations() {
        return operations;
    }

    public int getKeyModifiers() {
        return keyModifiers;
    }

    public String getURL() {
        return url;
    }

    public String getURLTitle() {
        return urlTitle;
    }

    public String getText() {
        return text;
    }

    public String getHTML() {
        return html;
    }

    public String getHTMLBaseURL() {
        return htmlBaseURL;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder("DragTargetMessage{");
        sb.append("type=").append(getType());
        sb.append(", uid=").append(getUID());
        sb.append(", flag=").append(flag);
        sb.append(", clientX=").append(clientX);
        sb.append(", clientY=").append(clientY);
        sb.append(", screenX=").append(screenX);
        sb.append(", screenY=").append(screenY);
        sb.append(", operations=").append(operations);
        sb.append(", keyModifiers=").append(keyModifiers);
        sb.append(", url='").append(url).append('\'');
        sb.append(", urlTitle='").append(urlTitle).append('\'');
        sb.append(", text='").append(text).append('\'');
        sb.append(", html='").append(html).append('\'');
        sb.append(", htmlBaseURL='").append(htmlBaseURL).append('\'');
        sb.append('}');
        return sb.toString();
    }

    public enum Flag {
        DragTargetDragEnter(0), DragTargetDragLeave(1), DragTargetDragOver(2),
        DragTargetDrop(3);

        private final int value;

        Flag(int value) {
            this.value = value;
        }

        /**
         * Checks the four constants in turn; any value outside 0 to 3 throws
         * IllegalArgumentException.
         */
        public static Flag valueOf(int value) {
            for (Flag flag : Flag.values()) {
                if (flag.value == value) {
                    return flag;
                }
            }
            throw new IllegalArgumentException("Unsupported value: " + value);
        }
    }

    public enum WebDragOperation {
        WebDragOperationNone(0),
        WebDragOperationCopy(1),
        WebDragOperationLink(2),
        WebDragOperationGeneric(4),
        WebDragOperationPrivate(8),
        WebDragOperationMove(16),
        WebDragOperationDelete(32),
        /**
         * -1 has every bit set in two's complement, so it overlaps each single-bit operation
         * above.
         */
        WebDragOperationEvery(-1);

        private final int value;

        WebDragOperation(int value) {
            this.value = value;
        }

        /**
         * Matches exact values only, so a combined mask such as 3 (copy plus link) throws
         * IllegalArgumentException rather than being split into parts.
         */
        public static WebDragOperation valueOf(int value) {
            for (WebDragOperation operation : WebDragOperation.values()) {
                if (operation.value == value) {
                    return operation;
                }
            }
            throw new IllegalArgumentException("Unsupported value: " + value);
        }

        /**
         * Maps the java.awt.dnd.DnDConstants actions. Copy-or-move narrows to Copy. Any other
         * value, such as link plus copy, yields None.
         */
        public static WebDragOperation fromSwing(int value) {
            // Swing and web values differ: Swing move is 2, which maps to WebDragOperationMove
            // with value 16, not to WebDragOperationLink whose value is 2. Raw Swing ints must
            // therefore pass through this method rather than valueOf.
            WebDragOperation operation = WebDragOperationNone;
            if (value == DnDConstants.ACTION_COPY) {
                operation = WebDragOperationCopy;
            } else if (value == DnDConstants.ACTION_MOVE) {
                operation = WebDragOperationMove;
            } else if (value == DnDConstants.ACTION_LINK) {
                operation = WebDragOperationLink;
            } else if (value == DnDConstants.ACTION_NONE) {
                operation = WebDragOperationNone;
            } else if (value == DnDConstants.ACTION_COPY_OR_MOVE) {
                operation = WebDragOperationCopy;
            }
            return operation;
        }
    }
}
