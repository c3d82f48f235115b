package com.teamdev.jxbrowser.chromium;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Date formats of the record stores. A stored line is split on ':', so no format holds one.
 */
final class DateFormats {

    /**
     * For example "2024-05-01 13.45.10.250 +0200"; it keeps the milliseconds and the zone offset,
     * so a date reads back as the same instant.
     */
    static final DateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH.mm.ss.SSS Z", Locale.US);
}
