/*
 * Hosts a browser control in a StackPane and switches to a fullscreen control when the browser
 * reports a fullscreen widget. On that message, the channel callback waits for the fullscreen
 * channel. It then queues an FX task that puts a new control in place of the regular one, and
 * registers a close listener whose FX task disposes the fullscreen control and swaps the regular
 * one back. Bounds, image, key filter, tooltip and Mac shortcuts go to whichever control is
 * active. Drag-and-drop, scale factor and native handle always use the regular control.
 */
package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.teamdev.jxbrowser.chromium.KeyFilter;
import com.teamdev.jxbrowser.chromium.internal.MacShortcutSupport;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.ChannelType;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowFullscreenWidgetMessage;

import java.awt.Rectangle;
import java.util.concurrent.CountDownLatch;

import javafx.application.Platform;
import javafx.scene.image.Image;
import javafx.scene.input.KeyEvent;
import javafx.scene.layout.StackPane;

public class WidgetView extends StackPane {
    /**
     * Created once, kept for the view's whole lifetime, and put back into the pane after
     * fullscreen ends.
     */
    final WidgetViewControl control;
    /**
     * Null whenever the regular control is the one in the pane.
     */
    volatile WidgetViewControl fullscreenControl;

    public WidgetView(final IPC ipc, final Channel channel) {
        control = new WidgetViewControl(ipc, channel);
        
        // The control is added through runLater because scene-graph changes belong on the FX
        // thread, and the constructor may run elsewhere.
        Platform.runLater(new Runnable() {
            @Override
            public void run() {
                getChildren().add(control);
            }
        });

        control.getChannel().addChannelListener(new ChannelAdapter() {
            @Override
            public void onMessageReceived(Message message) {
                MessageType type = message.getType();
                // Messages of any other type are ignored by this listener.
                if (type == MessageType.OnShowFullscreenWidget) {
                    final int channelId = ((OnShowFullscreenWidgetMessage) message).getChannelId();

                    // If the fullscreen channel is still not registered after waiting, getChannel
                    // yields null and nothing is scheduled.
                    if (!ipc.hasChannel(channelId, ChannelType.Browser)) {
                        ipc.waitChannel(channelId, ChannelType.Browser);
                    }

                    final Channel fullscreenChannel = ipc.getChannel(channelId, ChannelType.Browser);
                    if (fullscreenChannel != null) {
                        // Released once the fullscreen control has replaced the regular one
                        final CountDownLatch latch = new CountDownLatch(1);
                        // The close listener is registered before the swap task is queued, so a
                        // close that happens during the swap is still handled; it removes itself
                        // after the matching id, so it fires once.
                        ipc.addIPCChannelListener(new IPCChannelListener() {
                            public void onChannelClosed(long id) {
                                if (id == channelId) {
                                    ipc.removeIPCChannelListener(this);
                                    // The regular control takes the closed fullscreen one's place,
                                    // unless the channel closed before that one was put in.
                                    Platform.runLater(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (fullscreenControl != null) {
                                                fullscreenControl.dispose();
                                                swap(fullscreenControl, control);
                                                fullscreenControl = null;
                                            }
                                            latch.countDown();
                                        }
                                    });
                                }
                            }
                        });
                        
                        Platform.runLater(new Runnable() {
                            @Override
                            public void run() {
                                // A channel that closed meanwhile gets no control.
                                if (!fullscreenChannel.isClosed()) {
                                    // Assigned before the swap, so activeControl redirects calls
                                    // to the new control as soon as it enters the pane.
                                    fullscreenControl = new WidgetViewControl(ipc, fullscreenChannel);
                                    swap(control, fullscreenControl);
                                }
                                latch.countDown();
                            }
                        });
                    }

                }
            }
        });
    }

    /**
     * Puts the incoming control in the outgoing one's place; it takes the focus the outgoing one
     * had.
     */
    private void swap(WidgetViewControl outgoing, WidgetViewControl incoming) {
        // The focus state is read first, because after removal the outgoing node is no longer in
        // the scene to hold focus.
        boolean focused = outgoing.isFocused();
        getChildren().remove(outgoing);
        getChildren().add(incoming);
        if (focused) {
            incoming.requestFocus();
        }
    }

    protected void setMacShortcutSupport(MacShortcutSupport<KeyEvent> macShortcutSupport) {
        activeControl().setMacShortcutSupport(macShortcutSupport);
    }
    
    /**
     * fullscreenControl is set and cleared on the FX thread, and read once here from any thread:
     * delegating calls go to the fullscreen control while it is shown.
     */
    private WidgetViewControl activeControl() {
        WidgetViewControl fullscreen = fullscreenControl;
        return fullscreen == null ? control : fullscreen;
    }
    
    protected void dispose() {
        activeControl().dispose();
        // The regular control is kept while a fullscreen one is shown, so it is released too.
        control.dispose();
    }

    /**
     * While fullscreen is shown, only the fullscreen control gets new bounds, and the regular one
     * keeps its last bounds.
     */
    public void setBounds(Rectangle bounds) {
        activeControl().setBounds(bounds);
    }

    public Image getImage() {
        // Returns the fullscreen control's image while one is shown, so callers get the picture
        // that is actually displayed.
        return activeControl().getImage();
    }

    public void setDragAndDropEnabled(boolean enable) {
        // Applies to the regular control only, even while a fullscreen control is shown.
        control.setDragAndDropEnabled(enable);
    }

    public boolean isDragAndDropEnabled() {
        return control.isDragAndDropEnabled();
    }

    public double getDeviceScaleFactor() {
        return control.getDeviceScaleFactor();
    }

    public void setKeyFilter(KeyFilter<KeyEvent> keyFilter) {
        activeControl().setKeyFilter(keyFilter);
    }

    
    public void setToolTipText(String text) {
        activeControl().setToolTipText(text);
    }

    public long getNativeHandle() {
        return control.getNativeHandle();
    }
}
