package com.teamdev.jxbrowser.chromium;

import java.util.LinkedList;
import java.util.List;

/**
 * Holds records in memory, matched by name and version. Subclasses supply storage.
 */
abstract class RecordStore {

  private final List records = new LinkedList();

  protected RecordStore() {
  }

  abstract boolean exists();

  abstract boolean createFile();

  abstract void load();

  abstract void save();

  /**
   * The first record with a given name and version wins, and later duplicates are ignored.
   */
  final void addRecord(CookieRecord record) {
    for (int i = 0; i < count(); i++) {
      CookieRecord r = (CookieRecord) records.get(i);
      if (record.getName().equals(r.getName()) && record.getVersion() == r.getVersion()) {
        return;
      }
    }
    records.add(record);
  }

  final int count() {
    return records.size();
  }

  final CookieRecord getRecord(int index) {
    return (CookieRecord) records.get(index);
  }

  /**
   * Only the expiry of the matching record changes. A record with no match is not added.
   */
  public final void updateRecord(CookieRecord record) {
    for (int i = 0; i < count(); i++) {
      CookieRecord r = (CookieRecord) records.get(i);
      if (record.getName().equals(r.getName()) && record.getVersion() == r.getVersion()) {
        r.setExpiry(record.getExpiry());
        return;
      }
    }
  }
}
