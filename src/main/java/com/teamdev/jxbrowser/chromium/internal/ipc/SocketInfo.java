/*
 * Holds a channel's ID, browser ID and type. It converts to and from a text form of key:value
 * pairs separated by commas. create parses the handshake text and returns null for anything it
 * cannot use. getRepresentation writes the same keys: cid, bid and type.
 */
package com.teamdev.jxbrowser.chromium.internal.ipc;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class SocketInfo {

  /**
   * The browser ID used when none is given.
   */
  public static final int UNKNOWN_ID = -1;
  /**
   * Splits on any run of ':' and ',' characters, so keys and values alternate in the result.
   */
  private static final Pattern separatorPattern = Pattern.compile("[:,]+");

  private final long channelId;
  private final long browserId;
  private final ChannelType channelType;

  public SocketInfo(long channelId, ChannelType channelType) {
    this(channelId, channelType, UNKNOWN_ID);
  }

  public SocketInfo(long channelId, ChannelType channelType, long browserId) {
    this.channelId = channelId;
    this.channelType = channelType;
    this.browserId = browserId;
  }

  public ChannelType getChannelType() {
    return channelType;
  }

  public long getChannelId() {
    return channelId;
  }

  public long getBrowserId() {
    return browserId;
  }

  public String getRepresentation() {
    StringBuilder sb = new StringBuilder();
    sb.append("cid");
    sb.append(':');
    sb.append(channelId);
    sb.append(',');
    sb.append("bid");
    sb.append(':');
    sb.append(browserId);
    sb.append(',');
    sb.append("type");
    sb.append(':');
    sb.append(channelType);
    return sb.toString();
  }

  @Override
  public String toString() {
    return "SocketInfo{" +
            "channelId=" + channelId +
            ", browserId=" + browserId +
            ", channelType=" + channelType +
            '}';
  }

  /**
   * Creates a new {@link SocketInfo} instance from the given string representation of
   * connection properties.
   *
   * @param socketProperties The string representation of socket properties
   * @return {@link SocketInfo} that is equivalent to the given {@code socketProperties}
   * string or {@code null} if {@code socketProperties} doesn't contain enough
   * information to create {@link SocketInfo}
   */
  public static SocketInfo create(String socketProperties) {
    if (socketProperties == null || socketProperties.isEmpty()) {
      return null;
    }

    String[] split = separatorPattern.split(socketProperties);

    // Fewer than four tokens cannot hold both cid and type, and an odd count leaves a key without
    // a value. For example, "cid:3,type:T" splits into four tokens and passes this check.
    if ((split.length < 4) || ((split.length % 2) != 0)) {
      return null;
    }

    Map<String, String> mapProperties = new HashMap<String, String>();
    // If a key appears twice, its last value wins.
    for (int i = 0; i < split.length; i += 2) {
      mapProperties.put(split[i], split[i + 1]);
    }

    try {
      // A missing cid gives Integer.valueOf a null. That throws NumberFormatException, so create
      // returns null.
      int cid = Integer.valueOf(mapProperties.get("cid"));
      ChannelType type = ChannelType.from(mapProperties.get("type"));

      // Without a bid, the browser ID becomes UNKNOWN_ID.
      if (!mapProperties.containsKey("bid")) {
        return new SocketInfo(cid, type);
      }

      int bid = Integer.valueOf(mapProperties.get("bid"));
      return new SocketInfo(cid, type, bid);
    } catch (NumberFormatException e) {
      return null;
    } catch (IllegalArgumentException e) {
      return null;
    }
  }
}
