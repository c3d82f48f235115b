package com.teamdev.jxbrowser.chromium;

import java.util.Date;

/**
 * Keeps the same record in several stores, each loaded or created on construction.
 */
final class CookieManager {
  private final RecordStore[] stores;
  private final CookieRecord cookie;

  CookieManager(CookieRecord cookie) {
    stores = new RecordStore[]{
      new UserFileStore("ecjgpw1257bg77iav"),
      new UserFileStore("-5fz9u9b1d9n77sjezuuai80ktm4k8yjirbsplio9m6yt0"),
      new DefaultFileStore(),
      new NamedRecordStore("-6bspffqi914xs2ut3d0ieleutxmzj0t4zx"),
      new NamedRecordStore("ws9f9lj0luj1n2woe9gkorn")};

    this.cookie = cookie;
    for (int i = 0; i < stores.length; i++) {
      RecordStore store = stores[i];
      if (store.exists()) {
        // An existing store is loaded as-is, so an expiry it already holds is kept rather than
        // replaced by the given record.
        store.load();
      } else {
        store.createFile();
        store.addRecord(cookie);
        store.save();
      }
    }
  }

  /**
   * The record counts as expired if any store's matching record has an expiry strictly before now.
   * Stores without a match are ignored.
   */
  final boolean isExpired(Date now) {
    for (int i = 0; i < stores.length; i++) {
      RecordStore store = stores[i];
      int count = store.count();
      for (int j = 0; j < count; j++) {
        CookieRecord record = store.getRecord(j);
        if (record.getName().equals(cookie.getName())
          && record.getVersion() == cookie.getVersion()) {
          if (record.getExpiry().compareTo(now) < 0) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * Returns the expiry from the first matching record in store order, or "" if no store has one.
   */
  final String getValue() {
    for (int i = 0; i < stores.length; i++) {
      RecordStore store = stores[i];
      int count = store.count();
      for (int j = 0; j < count; j++) {
        CookieRecord record = store.getRecord(j);
        if (record.getName().equals(cookie.getName())
          && record.getVersion() == cookie.getVersion()) {
          return record.formatExpiry();
        }
      }
    }

    return "";
  }

  /**
   * Every store is saved, including stores that hold no matching record.
   */
  final void updateAll() {
    for (int i = 0; i < stores.length; i++) {
      RecordStore store = stores[i];
      store.updateRecord(cookie);
      store.save();
    }
  }
}
