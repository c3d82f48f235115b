package com.teamdev.jxbrowser.chromium.javafx.internal;

import com.sun.glass.ui.Application;
import com.sun.javafx.scene.NodeHelper;
import com.sun.javafx.scene.traversal.Direction;
import com.sun.javafx.scene.traversal.TraversalMethod;
import com.sun.javafx.stage.WindowHelper;
import com.sun.javafx.tk.TKStage;
import com.teamdev.jxbrowser.chromium.KeyFilter;
import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.MacShortcutSupport;
import com.teamdev.jxbrowser.chromium.internal.SharedMemory;
import com.teamdev.jxbrowser.chromium.internal.ipc.Channel;
import com.teamdev.jxbrowser.chromium.internal.ipc.IPC;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.ChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelAdapter;
import com.teamdev.jxbrowser.chromium.internal.ipc.events.IPCChannelListener;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.FocusMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardKeyboardMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardMouseMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.ForwardMouseWheelMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.Message;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageType;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.MessageUIDGenerator;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnCursorChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnGetParentForWindowlessPluginMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnPaintMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnShowPopupWidgetMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTakeFocusMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.OnTooltipChangeMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.SetBoundsMessage;
import com.teamdev.jxbrowser.chromium.internal.ipc.message.UnfocusMessage;

import java.awt.Dimension;
import java.awt.Rectangle;
import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.Date;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.atomic.AtomicLong;
import java.util.logging.Level;

import javafx.application.Platform;
import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.event.EventHandler;
import javafx.scene.Node;
import javafx.scene.Parent;
import javafx.scene.canvas.GraphicsContext;
import javafx.scene.control.Tooltip;
import javafx.scene.image.Image;
import javafx.scene.input.DragEvent;
import javafx.scene.input.KeyCode;
import javafx.scene.input.KeyEvent;
import javafx.scene.input.MouseButton;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.ScrollEvent;
import javafx.scene.transform.Affine;
import javafx.stage.Window;

import javax.swing.SwingUtilities;

public class WidgetViewControl extends javafx.scene.canvas.Canvas {

  private final IPC ipc;

  private final Channel channel;

  private final NativeKeyCodes nativeKeyCodes;

  private final MemoryImage memoryImage;

  private final IPCChannelListener ipcListener;

  private final DragAndDropSupport dragAndDropSupport;

  private final KeyForwarder keyForwarder;

  private final FocusChangeListener focusListener;

  private final MouseForwarder mouseForwarder;

  private final ScrollForwarder scrollForwarder;

  private final ResizeListener widthListener;

  private final ResizeListener heightListener;

  private final EventHandler<DragEvent> dragListener;

  private Tooltip tooltip;

  private KeyFilter<KeyEvent> keyFilter;

  private boolean suppressCharInput;

  private MacShortcutSupport<KeyEvent> macShortcutSupport;

  /**
   * Constructs the render view control.
   *
   * @param ipc     IPC client
   * @param channel communication channel
   */
  protected WidgetViewControl(final IPC ipc, final Channel channel) {
    this.ipc = ipc;
    this.channel = channel;
    memoryImage = new MemoryImage();
    nativeKeyCodes = new NativeKeyCodes();
    ipcListener = new ChannelRemovalListener();
    dragAndDropSupport = new DragAndDropSupport(this.channel);
    dragListener = dragAndDropSupport.getDragListener();

    setFocusTraversable(true);
    setOnMousePressed(
        new EventHandler<MouseEvent>() {
          @Override
          public void handle(final MouseEvent event) {
            requestFocus();
          }
        }
    );
    widthListener = new ResizeListener();
    heightListener = new ResizeListener();
    focusListener = new FocusChangeListener();
    mouseForwarder = new MouseForwarder();
    keyForwarder = new KeyForwarder();
    scrollForwarder = new ScrollForwarder();

    Platform.runLater(
        new Runnable() {
          @Override
          public void run() {
            tooltip = new Tooltip();
          }
        }
    );

    // Set the IPC channel listener.
    getIPC().addIPCChannelListener(ipcListener);

    // Set the channel message listener.
    getChannel().addChannelListener(
        new ChannelListener() {
          @Override
          public void onMessageReceived(final Message message) {
            final MessageType type = message.getType();
            if (type == MessageType.OnPaint) {
              final OnPaintMessage paintMessage = (OnPaintMessage) message;
              final SharedMemory memory = new SharedMemory(
                  paintMessage.getPid(),
                  paintMessage.getSharedMemoryHandle(),
                  paintMessage.getSharedMemoryCapacity(),
                  new Dimension(paintMessage.getClientWidth(), paintMessage.getClientHeight()),
                  paintMessage.getMemoryFilePath(),
                  paintMessage.getDeviceScaleFactor());

              memoryImage.resetMemory(memory);
              memoryImage.updatePixels(
                  new Rectangle(paintMessage.getRectX(), paintMessage.getRectY(),
                      paintMessage.getRectWidth(), paintMessage.getRectHeight())
              );

              Platform.runLater(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (memoryImage.isVisible() && memoryImage.isInitialized()) {
                        int width = memoryImage.getWidth();
                        int height = memoryImage.getHeight();
                        final GraphicsContext g = getGraphicsContext2D();
                        // Since we use logical width and height of the image,
                        // we have to downscale them according to scale factor
                        // to not distort the displayed image.
                        double deviceScaleFactor = memoryImage.getDeviceScaleFactor();
                        double scale = 1.0 / deviceScaleFactor;
                        Affine affine = g.getTransform();
                        affine.setMxx(scale);
                        affine.setMyy(scale);
                        g.setTransform(affine);
                        g.drawImage(memoryImage.getImage(), 0, 0, width, height);
                      }
                    }
                  }
              );
            } else if (type == MessageType.OnCursorChange) {
              final OnCursorChangeMessage cursorChangeMsg = (OnCursorChangeMessage) message;
              final int cursorType = cursorChangeMsg.getCursorType();
              final byte[] pixels = cursorChangeMsg.getPixels();
              final int width = cursorChangeMsg.getWidth();
              final int height = cursorChangeMsg.getHeight();
              Platform.runLater(
                  new Runnable() {
                    @Override
                    public void run() {
                      setCursor(CursorType.toJavaCursor(cursorType, pixels, width, height));
                    }
                  }
              );
            } else if (type == MessageType.OnRenderViewGone) {
              // The control's listeners and handlers change on the FX thread only.
              Platform.runLater(
                  new Runnable() {
                    @Override
                    public void run() {
                      hideRenderView();
                    }
                  }
              );
            } else if (type == MessageType.OnRenderViewCreated) {
              Platform.runLater(
                  new Runnable() {
                    @Override
                    public void run() {
                      showRenderView();
                    }
                  }
              );
            } else if (type == MessageType.OnTakeFocus) {
              final OnTakeFocusMessage takeFocusMessage = (OnTakeFocusMessage) message;
              final Direction direction =
                  takeFocusMessage.isReverse() ? Direction.PREVIOUS : Direction.NEXT;
              Application.invokeLater(
                  new Runnable() {
                    @Override
                    public void run() {
                      NodeHelper.traverse(WidgetViewControl.this, direction, TraversalMethod.DEFAULT);
                    }
                  }
              );
            } else if (type == MessageType.OnTooltipChange) {
              final OnTooltipChangeMessage tooltipChangeMessage = (OnTooltipChangeMessage) message;
              final String tooltipText = tooltipChangeMessage.getTooltipText();
              SwingUtilities.invokeLater(
                  new Runnable() {
                    @Override
                    public void run() {
                      if (tooltipText == null || tooltipText.length() <= 0) {
                        // Removes the tooltip from the render component.
                        setToolTipText(null);
                      } else {
                        // Sets the specified tooltip text for render component.
                        setToolTipText(tooltipText);
                      }
                    }
                  }
              );
            } else if (type == MessageType.OnShowPopupWidget) {
              final OnShowPopupWidgetMessage showPopupWidgetMessage =
                  (OnShowPopupWidgetMessage) message;
              final int channelId = showPopupWidgetMessage.getChannelId();
              final Rectangle popupBounds = showPopupWidgetMessage.getPopupBounds();
              final PopupView popupView =
                  new PopupView(WidgetViewControl.this, channelId, popupBounds);
              addEventHandler(ScrollEvent.SCROLL,
                  new EventHandler<ScrollEvent>() {
                    @Override
                    public void handle(final ScrollEvent event) {
                      removeEventHandler(ScrollEvent.SCROLL, this);
                      popupView.dispose();
                    }
                  }
              );
              popupView.show();
            } else if (type == MessageType.OnGetParentForWindowlessPlugin) {
              OnGetParentForWindowlessPluginMessage onGetParentForWindowlessPluginMessage =
                  (OnGetParentForWindowlessPluginMessage) message;
              onGetParentForWindowlessPluginMessage.setHandle(getNativeHandle());
              getChannel().send(onGetParentForWindowlessPluginMessage);
            }
          }
        }
    );

    // Restore the box pane translation once the control gets attached to a parent.
    parentProperty().addListener(new ChangeListener<Parent>() {
      @Override
      public void changed(
          ObservableValue<? extends Parent> observable,
          Parent oldValue,
          Parent newValue) {
        if (newValue != null && oldValue == null) {
          Platform.runLater(
              new Runnable() {
                @Override
                public void run() {
                  Node parent = getParent();
                  while (parent != null) {
                    if (parent instanceof BrowserBoxPane) {
                      final BrowserBoxPane browserBoxPane = (BrowserBoxPane) parent;
                      final double boxTranslateX = browserBoxPane.getBoxTranslateX();
                      final double boxTranslateY = browserBoxPane.getBoxTranslateY();
                      browserBoxPane.updateBoxTranslate(boxTranslateX, boxTranslateY);
                      break;
                    }
                    parent = parent.getParent();
                  }
                }
              }
          );
        }
      }
    });
  }

  final void setSuppressCharInput(boolean suppressCharInput) {
    this.suppressCharInput = suppressCharInput;
  }

  public boolean isResizable() {
    return true;
  }

  public double maxWidth(double height) {
    // Do not restrict max width by any number.
    return Double.MAX_VALUE;
  }

  public double maxHeight(double width) {
    // Do not restrict max height by any number.
    return Double.MAX_VALUE;
  }

  public double prefWidth(double height) {
    return 0;
  }

  public double prefHeight(final double width) {
    return 0;
  }

  @Override
  public void resize(double width, double height) {
    // Set actual width and height from arguments.
    setWidth(width);
    setHeight(height);
  }

  public Image getImage() {
    return memoryImage.getImage();
  }

  public void setDragAndDropEnabled(boolean isEnabled) {
    dragAndDropSupport.setDragAndDropEnabled(isEnabled);
  }

  public boolean isDragAndDropEnabled() {
    return dragAndDropSupport.isDragAndDropEnabled();
  }

  /**
   * Gets current device scale factor associated with
   * this view.
   *
   * @return the current device scale factor.
   */
  public double getDeviceScaleFactor() {
    return memoryImage.getDeviceScaleFactor();
  }

  /**
   * Sets the key filter.
   *
   * @param keyFilter the filter that discards unwanted keystrokes
   */
  public void setKeyFilter(KeyFilter<KeyEvent> keyFilter) {
    this.keyFilter = keyFilter;
  }

  /**
   * Sets the support for shortcuts on Mac OS X.
   *
   * @param macShortcutSupport the support for shortcuts on Mac OS X
   */
  protected void setMacShortcutSupport(MacShortcutSupport<KeyEvent>
                                           macShortcutSupport) {
    this.macShortcutSupport = macShortcutSupport;
  }

  /**
   * Gets native handle for the host window.
   *
   * @return native handle.
   */
  public long getNativeHandle() {
    final CountDownLatch latch = new CountDownLatch(1);
    final AtomicLong handle = new AtomicLong(0);
    Platform.runLater(new Runnable() {
      @Override
      public void run() {
        try {
          Window window = WidgetViewControl.this.getScene().getWindow();
          TKStage stage = (TKStage) WindowHelper.getPeer(window);
          Class<? extends TKStage> stageClass = stage.getClass();
          Method getPlatformWindow = stageClass.getDeclaredMethod("getPlatformWindow");
          getPlatformWindow.setAccessible(true);
          Object platformWindow = getPlatformWindow.invoke(stage);
          Class<?> platformWindowClass = platformWindow.getClass();
          Method getNativeHandle = platformWindowClass.getMethod("getNativeHandle");
          getNativeHandle.setAccessible(true);
          Object nativeHandle = getNativeHandle.invoke(platformWindow);
          handle.set(((long) nativeHandle));
        } catch (Throwable t) {
          LoggerProvider.getIPCLogger().log(Level.WARNING, "Failed to get native window handle.");
        } finally {
          latch.countDown();
        }
      }
    });
    try {
      latch.await();
    } catch (InterruptedException ignored) {
    }
    return handle.get();
  }

  /**
   * Installs a tooltip with the specified text, or removes it when the text is null.
   *
   * @param text the tooltip text
   */
  public void setToolTipText(final String text) {
    Platform.runLater(
        new Runnable() {
          @Override
          public void run() {
            if (text != null) {
              tooltip.setText(text);
              Tooltip.install(WidgetViewControl.this, tooltip);
            } else {
              Tooltip.uninstall(WidgetViewControl.this, tooltip);
            }
          }
        }
    );
  }

  protected void dispose() {
    getIPC().removeIPCChannelListener(ipcListener);
  }

  protected void hideRenderView() {
    if (memoryImage.isVisible()) {
      memoryImage.setVisible(false);

      // Remove widget resize and focus listeners.
      widthProperty().removeListener(widthListener);
      heightProperty().removeListener(heightListener);
      focusedProperty().removeListener(focusListener);

      // Remove user input listeners.
      removeEventHandler(MouseEvent.ANY, mouseForwarder);
      removeEventHandler(KeyEvent.ANY, keyForwarder);
      removeEventHandler(ScrollEvent.ANY, scrollForwarder);

      // Remove drag and drop listener
      removeEventHandler(DragEvent.ANY, dragListener);
    }
  }

  protected void showRenderView() {
    if (!memoryImage.isVisible()) {
      memoryImage.setVisible(true);

      widthProperty().addListener(widthListener);
      heightProperty().addListener(heightListener);
      focusedProperty().addListener(focusListener);

      addEventHandler(MouseEvent.ANY, mouseForwarder);
      addEventHandler(KeyEvent.ANY, keyForwarder);
      addEventHandler(ScrollEvent.ANY, scrollForwarder);

      // Bind drag and drop listener
      addEventHandler(DragEvent.ANY, dragListener);

      // The listeners send later changes; the size and focus the control has now are sent here.
      widthListener.changed(null, null, null);
      focusListener.changed(null, null, null);
    }
  }

  protected IPC getIPC() {
    return ipc;
  }

  protected Channel getChannel() {
    return channel;
  }

  public void forwardMouseWheelEvent(final ScrollEvent event) {
    final int SCROLL_MULTIPLIER = 3;
    final int screenX = (int) event.getScreenX();
    final int screenY = (int) event.getScreenY();
    final int x = (int) event.getX();
    final int y = (int) event.getY();
    final int xAbsolute = (int) event.getX();
    final int yAbsolute = (int) event.getY();
    int amount = (int) (event.getDeltaY() / 40. * SCROLL_MULTIPLIER);
    // A delta too small for a whole step still scrolls one step its way.
    if (amount == 0) {
      amount = (int) Math.signum(event.getDeltaY());
    }
    final int direction = amount > 0 ? 1 : -1;
    final int wheelDelta = amount;
    final long timeStamp = 0;
    final boolean isShiftPressed = event.isShiftDown();
    final int button = 0;
    final int modifiers = FXUtil.getModifiers(event);
    channel.send(
        new ForwardMouseWheelMessage(
            MessageUIDGenerator.generate(),
            xAbsolute,
            yAbsolute,
            x,
            y,
            screenX,
            screenY,
            button,
            direction,
            wheelDelta,
            timeStamp,
            modifiers,
            isShiftPressed,
            33
        )
    );
  }

  public void forwardMouseEvent(final MouseEvent event) {
    final int type = FXUtil.getNativeEventType(event);
    final int x = (int) event.getX();
    final int y = (int) event.getY();
    final int screenX = (int) event.getScreenX();
    final int screenY = (int) event.getScreenY();
    final int xAbsolute = (int) event.getX();
    final int yAbsolute = (int) event.getY();
    final javafx.scene.input.MouseButton source = event.getButton();
    final int button;
    if (source.compareTo(MouseButton.PRIMARY) == 0) {
      button = MouseButtonType.PRIMARY.getValue();
    } else if (source.compareTo(MouseButton.MIDDLE) == 0) {
      button = MouseButtonType.MIDDLE.getValue();
    } else if (source.compareTo(MouseButton.SECONDARY) == 0) {
      button = MouseButtonType.SECONDARY.getValue();
    } else {
      button = MouseButtonType.NOBUTTON.getValue();
    }
    final int clickCount = event.getClickCount();
    final long timeStamp = new Date().getTime();
    final int modifiers = FXUtil.getModifiers(event);
    channel.send(
        new ForwardMouseMessage(
            MessageUIDGenerator.generate(),
            type,
            x,
            y,
            screenX,
            screenY,
            xAbsolute,
            yAbsolute,
            button,
            clickCount,
            timeStamp,
            modifiers
        )
    );
  }

  public void forwardKeyEvent(final KeyEvent event) {
    final int type = FXUtil.getNativeEventType(event);
    final String eventCharacter = event.getCharacter();
    final char character;
    if (!eventCharacter.isEmpty()) {
      character = eventCharacter.charAt(0);
    } else {
      character = '\u0000';
    }
    final int modifiers = FXUtil.getModifiers(event);
    final KeyCode key = event.getCode();
    final int keyCode = nativeKeyCodes.toNativeKeyCode(key);
    final boolean isSystemKey = event.getCode() == KeyCode.ENTER;
    final long scanCode = 0;
    channel.send(
        new ForwardKeyboardMessage(
            MessageUIDGenerator.generate(),
            type,
            keyCode,
            isSystemKey,
            character,
            scanCode,
            modifiers
        )
    );
  }

  public void setBounds(final Rectangle bounds) {
    if (!channel.isClosed()) {
      channel.send(
          new SetBoundsMessage(MessageUIDGenerator.generate(), bounds)
      );
    }
  }

  /**
   * Notifies Chromium that the Canvas is now focused.
   */
  public void focus() {
    if (!channel.isClosed()) {
      channel.send(new FocusMessage(MessageUIDGenerator.generate()));
    }
  }

  /**
   * Notifies Chromium that the Canvas is now unfocused.
   */
  public void unfocus() {
    if (!channel.isClosed()) {
      channel.send(new UnfocusMessage(MessageUIDGenerator.generate()));
    }
  }

  /**
   * Handles scroll events, sending appropriately translated messages to the Renderer.
   */
  final class ScrollForwarder implements EventHandler<ScrollEvent> {

    @Override
    public void handle(final ScrollEvent event) {
      forwardMouseWheelEvent(event);
      event.consume();
    }

  }

  /**
   * Handles forwarding key events to the Renderer.
   */
  final class KeyForwarder implements EventHandler<KeyEvent> {

    private WeakReference<KeyEvent> lastKeyEvent;

    KeyForwarder() {
      lastKeyEvent = new WeakReference<KeyEvent>(null);
    }

    @Override
    public void handle(final KeyEvent event) {
      if (event.getCode() == KeyCode.TAB) {
        event.consume();
      }
      final int ENTER_SIGN_CODE = 13;
      final String eventCharacter = event.getCharacter();
      final char character;
      final boolean isEnterEvent;

      if (!eventCharacter.isEmpty()) {
        character = eventCharacter.charAt(0);
      } else {
        character = '\u0000';
      }
      isEnterEvent = character == ENTER_SIGN_CODE;

      // Suppress keyTyped events for Enter presses if suppressCharInput is true.
      boolean sendKeyEvent =
          !(KeyEvent.KEY_TYPED.equals(event.getEventType()) &&
              isEnterEvent &&
              suppressCharInput);

      final boolean lastKeyPressedIsTab =
          lastKeyEvent.get() != null
              && KeyEvent.KEY_PRESSED.equals(lastKeyEvent.get().getEventType())
              && lastKeyEvent.get().getCode() == KeyCode.TAB;

      final boolean currentKeyTypedIsTab = "\t".equals(event.getCharacter())
          && KeyEvent.KEY_TYPED.equals(event.getEventType());

      // Don't send the key typed event for TAB unless it follows a TAB key press.
      sendKeyEvent =
          (!currentKeyTypedIsTab || lastKeyPressedIsTab) && sendKeyEvent;

      if (sendKeyEvent && (keyFilter == null || !keyFilter.filter(event))) {
        forwardKeyEvent(event);
      }

      if (macShortcutSupport != null &&
          KeyEvent.KEY_PRESSED.equals(event.getEventType())) {
        macShortcutSupport.handleKeyPress(event);
      }

      // Remembered so that the typed Tab after a Tab press is sent.
      lastKeyEvent = new WeakReference<KeyEvent>(event);
      event.consume();
    }

  }

  /**
   * Handles forwarding mouse events to the renderer.
   */
  final class MouseForwarder implements EventHandler<MouseEvent> {

    @Override
    public void handle(final MouseEvent event) {
      if (dragAndDropSupport.handleMouseDragEvent(event)) {
        event.consume();
      } else {
        forwardMouseEvent(event);
        event.consume();
      }
    }

  }

  /**
   * On focus change, will let the Renderer know about it.
   */
  final class FocusChangeListener implements ChangeListener<Boolean> {

    @Override
    public void changed(
        ObservableValue observable, Boolean oldValue, Boolean newValue) {
      if (isFocused()) {
        focus();
      } else {
        unfocus();
      }
    }

  }

  /**
   * On resize, this will let the renderer know about the new size.
   */
  final class ResizeListener implements ChangeListener<Number> {

    @Override
    public void changed(
        ObservableValue observable, Number oldValue, Number newValue) {
      int width = (int) getWidth();
      int height = (int) getHeight();
      if (width > 0 && height > 0) {
        setBounds(new Rectangle(width, height));
      }
    }

  }

  /**
   * If the channel reference is removed from the IPC client,
   * we should not be attempting to render anything.
   */
  final class ChannelRemovalListener extends IPCChannelAdapter {

    @Override
    public void onChannelRemoved(Channel channel) {
      Channel currentChannel = getChannel();
      boolean isCurrentRemoved =
          channel.getChannelId() == currentChannel.getChannelId();
      boolean isTypeMatch = channel.getType() == currentChannel.getType();
      if (isCurrentRemoved && isTypeMatch) {
        hideRenderView();
      }
    }

  }

}
