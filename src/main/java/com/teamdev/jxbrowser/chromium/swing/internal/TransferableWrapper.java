/*
 * Reads a Transferable once, at construction, into three strings (URL, plain text and HTML) and
 * exposes them through getters. Each string stays empty when no matching flavor yields a value.
 * readTransferable walks every offered flavor: flavors backed by String are matched by MIME
 * substring, and flavors backed by URL give the URL through toString. On Windows, a clipboard
 * header before the HTML markup is cut off. If no URL was found but a URL flavor failed, the text
 * becomes the URL when URLUtil.isDataFormat accepts it.
 */
package com.teamdev.jxbrowser.chromium.swing.internal;

import com.teamdev.jxbrowser.chromium.LoggerProvider;
import com.teamdev.jxbrowser.chromium.internal.Environment;
import com.teamdev.jxbrowser.chromium.internal.URLUtil;

import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.net.URL;
import java.util.logging.Level;
import java.util.logging.Logger;

public class TransferableWrapper {
  private static final Logger logger = LoggerProvider.getBrowserLogger();
  private final Transferable transferable;
  private String url;
  private String text;
  private String html;

  public TransferableWrapper(final Transferable transferable) {
    this.transferable = transferable;
    url = "";
    text = "";
    html = "";

    readTransferable();
  }

  private void readTransferable() {
    boolean urlFlavorFailed = false;

    // A later matching flavor overwrites the value from an earlier one. A failing read is logged
    // and leaves the field as it was.
    for (DataFlavor flavor : transferable.getTransferDataFlavors()) {
      if (flavor.getRepresentationClass().equals(String.class)) {
        try {
          final String mime = flavor.getMimeType();

          if (mime.contains("text/html;")) {
            final String value = (String) transferable.getTransferData(flavor);
            if (Environment.isWindows()) {
              // Windows clipboard HTML starts with a "Version:" header before the markup
              String html = value;
              if (value.startsWith("Version:")) {
                // Example: "Version:x\n<p>hi</p>" becomes "<p>hi</p>", and a value with no '<'
                // becomes empty.
                int where = html.indexOf('<');
                html = where >= 0 ? html.substring(where) : "";
              }
              this.html = html;
            } else {
              this.html = value;
            }
          }

          if (mime.contains("text/plain;")) {
            text = (String) transferable.getTransferData(flavor);
          }

          if (mime.contains("application/x-java-url")) {
            url = (String) transferable.getTransferData(flavor);
          }
        } catch (Exception e) {
          logger.log(Level.WARNING,
                     "An error has occurred during reading Drag&Drop data.",
                     e);
        }
      }

      if (flavor.getRepresentationClass()
              .equals(URL.class)) {
        try {
          final Object data = transferable.getTransferData(flavor);
          url = data.toString();
          // Only the last URL flavor's outcome counts, because a later success clears an earlier
          // failure.
          urlFlavorFailed = false;
        } catch (Exception e) {
          urlFlavorFailed = true;
        }
      }
    }

    if (url.isEmpty() && urlFlavorFailed) {
      if (URLUtil.isDataFormat(text)) {
        url = text;
      }
    }
  }

  public String getURL() {
    return url;
  }

  public String getText() {
    return text;
  }

  public String getHTML() {
    return html;
  }
}
