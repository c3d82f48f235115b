package com.teamdev.jxbrowser.chromium;

import java.util.Date;

final class CookieRecord {
  private Date expiry;
  private String name;
  private int version;

  /**
   * Only the part before the first '.' (char 46) is kept as the version, so "3.2" gives 3.
   */
  CookieRecord(String name, String version, Date expiry) {
    this.name = name;
    this.expiry = expiry;
    int index = version.indexOf(46);
    if (index > 0) {
      this.version = Integer.parseInt(version.substring(0, index));
    } else {
      try {
        this.version = Integer.parseInt(version);
      } catch (Exception e) {
        // A version with no dot, or with a dot at index 0, that is not an integer becomes -1. A
        // non-numeric part before a dot throws instead.
        this.version = -1;
      }
    }
  }

  CookieRecord(String name, String version, String expiry) {
    this.name = name;
    // A non-integer version throws NumberFormatException here.
    this.version = Integer.parseInt(version);
    try {
      this.expiry = DateFormats.DATE_FORMAT.parse(expiry);
    } catch (Exception e) {
      // An unparseable expiry becomes the current time, so the record counts as expired as soon as
      // time moves on.
      this.expiry = new Date();
    }
  }

  final Date getExpiry() {
    return this.expiry;
  }

  final void setExpiry(Date expiry) {
    this.expiry = expiry;
  }

  final String getName() {
    return this.name;
  }

  final int getVersion() {
    return this.version;
  }

  /**
   * Equality includes expiry, while the stores match records on name and version only.
   */
  public final boolean equals(Object obj) {
    if (this == obj) {
      return true;
    } else if (!(obj instanceof CookieRecord)) {
      return false;
    } else {
      CookieRecord r = (CookieRecord) obj;
      if (this.version != r.version) {
        return false;
      } else if (this.expiry != null ? !this.expiry.equals(r.expiry) : r.expiry != null) {
        return false;
      } else if (this.name != null ? !this.name.equals(r.name) : r.name != null) {
        return false;
      } else {
        return true;
      }
    }
  }

  public final int hashCode() {
    int result = this.expiry != null ? this.expiry.hashCode() : 0;
    result = 31 * result + (this.name != null ? this.name.hashCode() : 0);
    result = 31 * result + this.version;
    return result;
  }

  /**
   * This must stay the format that the String constructor parses back.
   */
  protected final String formatExpiry() {
    return DateFormats.DATE_FORMAT.format(this.expiry);
  }
}
