package com.teamdev.jxbrowser.chromium;

import java.io.File;

/**
 * A file in the directory named by a system property. The property key and file name are both
 * decoded at construction.
 */
final class UserFileStore extends FileStore {

  UserFileStore(String fileName) {
    super(new File(System.getProperty(ProductManifest.decode("4edjhtgxnj7kqwlxzq1v1u")),
      ProductManifest.decode(fileName)));
  }
}
