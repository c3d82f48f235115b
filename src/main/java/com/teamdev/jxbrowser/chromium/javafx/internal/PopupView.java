/*
 * Shows a browser popup as a JavaFX Popup placed relative to a widget, and tears it down again.
 * show waits for the IPC channel of the popup's view id, builds a render view on it, and then
 * creates the popup window on the FX thread. While the popup is shown, moving the owner window,
 * the widget losing focus or the channel closing all call dispose. dispose hides the window,
 * detaches the listeners and notifies the other side with a DisposePopupMessage. Scrolling over
 * the widget disposes only the render view.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.DisposePopupMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;

import java.awt.Rectangle;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.geometry.Bounds;
import javafx.geometry.Point2D;
import javafx.scene.Scene;
import javafx.scene.input.ScrollEvent;
import javafx.scene.layout.StackPane;
import javafx.stage.Popup;
import javafx.stage.Window;

public class PopupView {
    /**
     * Anchor control: its scene's window owns the popup, and its IPC supplies the channel.
     */
    final WidgetViewControl widget;
    private final int viewId;
    /**
     * Popup rectangle relative to the widget's top-left corner; x and y offset the popup, while
     * width and height set the panel's minimum size.
     */
    private final Rectangle bounds;
    /**
     * Null until show finds a channel; dispose sends its message only when this is set and still
     * open.
     */
    private Channel channel;
    /**
     * The listener objects are kept in fields so that dispose removes the same instances that show
     * added.
     */
    final PositionListener positionListener;
    final FocusListener focusListener;
    final ScrollHandler scrollHandler;

    /**
     * Written only on the FX thread; while it is null, dispose does only the messaging part.
     */
    Popup popup;
    PopupRenderView renderView;

    public PopupView(WidgetViewControl widget, int viewId, Rectangle bounds) {
        this.widget = widget;
        this.viewId = viewId;
        this.bounds = bounds;
        focusListener = new FocusListener();
        positionListener = new PositionListener();
        scrollHandler = new ScrollHandler();
    }

    public void dispose() {
        // The popup window is hidden whichever side disposes the popup (queued after show's task),
        // and the listeners show() added go with it.
        Platform.runLater(new Runnable() {
            public void run() {
                if (popup != null) {
                    // The owner is the window show attached the position listener to, so removing
                    // it there detaches it from the same properties.
                    Window window = popup.getOwnerWindow();
                    popup.hide();
                    window.xProperty().removeListener(positionListener);
                    window.yProperty().removeListener(positionListener);
                    widget.focusedProperty().removeListener(focusListener);
                    widget.removeEventHandler(ScrollEvent.SCROLL, scrollHandler);
                }
            }
        });
        // This sends only after a successful show and while the channel is open. It can be reached
        // several times from the listeners below, and each call with an open channel sends another
        // DisposePopupMessage.
        if (channel != null && !channel.isClosed()) {
            renderView.hideRenderView();
            channel.send(new DisposePopupMessage(MessageUIDGenerator.generate()));
        }
    }

    public void show() {
        IPC ipc = widget.getIPC();

        // waitChannel is called only while the channel is not registered yet; if getChannel still
        // returns null afterwards, show stops with nothing created.
        if (!ipc.hasChannel(viewId, ChannelType.Browser)) {
            ipc.waitChannel(viewId, ChannelType.Browser);
        }

        channel = ipc.getChannel(viewId, ChannelType.Browser);
        if (channel == null) {
            return;
        }

        renderView = new PopupRenderView(ipc, channel);

        // Copied into a final local so the anonymous listener can compare it with the id of each
        // closed channel.
        final long channelId = channel.getChannelId();

        ipc.addIPCChannelListener(new IPCChannelListener() {
            public void onChannelClosed(long id) {
                if (id == channelId) {
                    // The listener removes itself before disposing, so it reacts to this channel's
                    // close only once.
                    widget.getIPC().removeIPCChannelListener(this);
                    dispose();
                }
            }
        });

        Platform.runLater(new Runnable() {
            public void run() {
                Window window = null;
                Scene scene = widget.getScene();
                if (scene != null) {
                    window = scene.getWindow();
                }

                // A widget outside a shown window gets no popup and no listeners, so a later
                // dispose only sends the message.
                if (window == null) {
                    return;
                }

                Bounds boundsInLocal = widget.getBoundsInLocal();
                Bounds boundsOnScreen = widget.localToScreen(boundsInLocal);
                // Converting the local bounds to screen coordinates gives the widget's top-left
                // corner on screen.
                Point2D point2D = new Point2D(boundsOnScreen.getMinX(), boundsOnScreen.getMinY());

                // For a widget at screen (100, 200) with bounds at (10, 30), the popup opens at
                // (110, 230); the cast drops fractions, so 110.7 becomes 110.
                int x = (int) (bounds.x + point2D.getX());
                int y = (int) (bounds.y + point2D.getY());

                StackPane panel = new StackPane();
                panel.getChildren().add(renderView);
                panel.setMinWidth(bounds.width);
                panel.setMinHeight(bounds.height);

                widget.setSuppressCharInput(true);
                // The listeners are attached on the FX thread before the popup opens, and any
                // later x or y move of the owner window disposes it.
                window.xProperty().addListener(positionListener);
                window.yProperty().addListener(positionListener);
                widget.focusedProperty().addListener(focusListener);
                widget.addEventHandler(ScrollEvent.SCROLL, scrollHandler);

                popup = new Popup();
                popup.getContent().add(panel);

                popup.show(window, x, y);
            }
        });
    }

    /**
     * Closes the popup on any change to the owner window's x or y position, whatever the amount.
     */
    final class PositionListener implements ChangeListener<Number> {
        @Override
        public void changed(ObservableValue<? extends Number> observable, Number oldValue,
                            Number newValue) {
            dispose();
        }
    }

    final class FocusListener implements ChangeListener<Boolean> {
        @Override
        public void changed(ObservableValue<? extends Boolean> observable, Boolean oldValue,
                            Boolean newValue) {
            // Reacts only to focus loss; gaining focus leaves the popup open.
            if (!newValue) {
                dispose();
            }
        }
    }

    final class ScrollHandler implements EventHandler<ScrollEvent> {
        @Override
        public void handle(ScrollEvent event) {
            // Disposes the render view, not this PopupView, so no DisposePopupMessage is sent from
            // here and the listeners stay attached.
            renderView.dispose();
        }
    }

    static final class PopupRenderView extends WidgetViewControl {
        /**
         * Private, so only the enclosing PopupView creates instances.
         */
        private PopupRenderView(IPC ipc, Channel channel) {
            super(ipc, channel);
        }

        @Override
        public final void hideRenderView() {
            super.hideRenderView();
        }
    }
}
