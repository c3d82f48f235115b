package com.teamdev.jxbrowser.chromium;

import java.util.List;

/**
 * Supplies a list of records whose element type the raw List does not fix.
 */
public interface RecordProvider {
  List getRecords();
}
