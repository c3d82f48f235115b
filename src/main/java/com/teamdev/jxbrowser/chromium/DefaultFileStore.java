package com.teamdev.jxbrowser.chromium;

import java.io.File;

/**
 * Like UserFileStore, but the file name is fixed.
 */
final class DefaultFileStore extends FileStore {

  DefaultFileStore() {
    super(new File(System.getProperty(ProductManifest.decode("-8dwi3nrcrep8rf")),
      ProductManifest.decode("gxqv0e5rgxkveim8eycy")));
  }
}
