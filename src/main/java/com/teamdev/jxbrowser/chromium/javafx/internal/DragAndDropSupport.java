/*
 * Sends JavaFX drag-and-drop events to the engine as DragTargetMessages on the channel. The view
 * installs getDragListener for DragEvent.ANY. The listener maps enter, over, exit and drop to
 * engine flags, accepts the drop on the JavaFX side, and sends the dragboard's URL, text and HTML.
 * handleMouseDragEvent separately tells the caller which mouse events to keep from the engine.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DragTargetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DragTargetMessage.Flag;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DragTargetMessage.WebDragOperation;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import javafx.event.EventHandler;
import javafx.event.EventType;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseDragEvent;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;

/**
 * Makes a view a drop target: JavaFX drag events over the view go to the engine as
 * DragTargetMessages carrying the dragged URL, text and HTML. Enabled at first.
 */
public class DragAndDropSupport {

    private final Channel channel;
    private final EventHandler<DragEvent> dragListener;
    /**
     * volatile, so a change made on any thread is seen by the next drag event. While it is off,
     * DRAG_OVER is never accepted here, so this class accepts no drop.
     */
    private volatile boolean dragAndDropEnabled = true;

    public DragAndDropSupport(Channel channel) {
        this.channel = channel;
        // Made once, so getDragListener always hands out the same handler, and that reference can
        // be used to remove it again.
        this.dragListener = new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                handleDragEvent(event);
            }
        };
    }

    /**
     * @return the handler to add to the view for DragEvent.ANY
     */
    public EventHandler<DragEvent> getDragListener() {
        return dragListener;
    }

    public void setDragAndDropEnabled(boolean enabled) {
        dragAndDropEnabled = enabled;
    }

    public boolean isDragAndDropEnabled() {
        return dragAndDropEnabled;
    }

    /**
     * Takes the mouse events that belong to JavaFX's own drag gestures (drag detection and the
     * events of a full press-drag-release gesture), which the engine has no counterpart for: it
     * finds drags itself from the forwarded presses and moves.
     *
     * @return true when the event is taken and must not be forwarded to the engine
     */
    public boolean handleMouseDragEvent(MouseEvent event) {
        // MouseDragEvent is a subtype of MouseEvent, so the instanceof test covers every full
        // press-drag-release event type at once.
        return event instanceof MouseDragEvent || event.getEventType() == MouseEvent.DRAG_DETECTED;
    }

    private void handleDragEvent(DragEvent event) {
        // A closed channel makes every event a no-op: nothing is sent and nothing is consumed.
        if (!dragAndDropEnabled || channel.isClosed()) {
            return;
        }
        EventType<DragEvent> type = event.getEventType();
        Flag flag;
        if (type == DragEvent.DRAG_ENTERED) {
            flag = Flag.DragTargetDragEnter;
        } else if (type == DragEvent.DRAG_OVER) {
            flag = Flag.DragTargetDragOver;
            // JavaFX allows a drop only where DRAG_OVER accepted a transfer mode, so this must run
            // on every drag-over event; ANY accepts copy, move and link.
            event.acceptTransferModes(TransferMode.ANY);
        } else if (type == DragEvent.DRAG_EXITED) {
            flag = Flag.DragTargetDragLeave;
        } else if (type == DragEvent.DRAG_DROPPED) {
            flag = Flag.DragTargetDrop;
            // Reports the drop as completed to the drag source, whatever the engine then does with
            // it.
            event.setDropCompleted(true);
        } else {
            // Other drag types, such as DRAG_DONE or the *_TARGET variants, are neither sent nor
            // consumed.
            return;
        }
        Dragboard dragboard = event.getDragboard();
        // Coordinates are cut to int, not rounded, so an x of 12.7 is sent as 12. A missing URL,
        // string or HTML on the dragboard goes as an empty string.
        channel.send(new DragTargetMessage(MessageUIDGenerator.generate(), flag,
                (int) event.getX(), (int) event.getY(),
                (int) event.getScreenX(), (int) event.getScreenY(),
                toOperation(event.getTransferMode()), 0,
                textOf(dragboard.getUrl()), "", textOf(dragboard.getString()),
                textOf(dragboard.getHtml()), ""));
        event.consume();
    }

    private static String textOf(String value) {
        return value == null ? "" : value;
    }

    private static WebDragOperation toOperation(TransferMode mode) {
        if (mode == TransferMode.COPY) {
            return WebDragOperation.WebDragOperationCopy;
        } else if (mode == TransferMode.MOVE) {
            return WebDragOperation.WebDragOperationMove;
        } else if (mode == TransferMode.LINK) {
            return WebDragOperation.WebDragOperationLink;
        }
        // A null mode, as when no mode has been accepted yet, also gives None.
        return WebDragOperation.WebDragOperationNone;
    }
}
