package com.teamdev.jxbrowser.chromium;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;

/**
 * Persists records one per line, each line encoded from "name:version:expiry".
 */
class FileStore extends RecordStore {

  private final File file;

  FileStore(File file) {
    this.file = file;
  }

  final boolean exists() {
    return file.exists();
  }

  final boolean createFile() {
    try {
      // Returns false if the file already exists or creation throws.
      return file.createNewFile();
    } catch (Exception e) {
      return false;
    }
  }

  final void load() {
    FileInputStream fin = null;
    try {
      fin = new FileInputStream(file);
      InputStreamReader fReader = new InputStreamReader(fin);
      BufferedReader buffer = new BufferedReader(fReader);
      String line;
      for (line = buffer.readLine(); line != null; line = buffer.readLine()) {
        // Lines with fewer than three ':'-separated fields are skipped. Any exception ends loading
        // silently and keeps the records read so far.
        StringTokenizer tokenizer = new StringTokenizer(ProductManifest.decode(line), ":");
        if (tokenizer.hasMoreTokens()) {
          String name = tokenizer.nextToken();
          if (tokenizer.hasMoreTokens()) {
            String version = tokenizer.nextToken();
            if (tokenizer.hasMoreTokens()) {
              String expiry = tokenizer.nextToken();
              addRecord(new CookieRecord(name, version, expiry));
            }
          }
        }
      }
      buffer.close();
      fReader.close();
    } catch (Exception e) {
    } finally {
      try {
        if (fin != null) {
          fin.close();
        }
      } catch (Exception e) {
      }
    }
  }

  final void save() {
    FileOutputStream fout = null;
    try {
      // Rewrites the whole file. Each record is followed by byte 10, a newline, and its text is
      // converted with the platform default charset.
      fout = new FileOutputStream(file, false);
      int count = count();
      for (int i = 0; i < count; i++) {
        CookieRecord record = getRecord(i);
        StringBuffer buf = new StringBuffer();
        buf.append(record.getName()).append(':');
        buf.append(String.valueOf(record.getVersion())).append(':');
        buf.append(record.formatExpiry());
        String str = ProductManifest.encode(buf.toString());
        fout.write(str.getBytes());
        fout.write(10);
        fout.flush();
      }
    } catch (Exception e) {
    } finally {
      try {
        if (fout != null) {
          fout.close();
        }
      } catch (Exception e) {
      }
    }
  }
}
