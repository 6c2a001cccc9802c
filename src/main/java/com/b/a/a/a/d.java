package com.b.a.a.a;

import java.io.File;

/**
 * Started by c's constructor: sums the sizes of the files already in the cache directory and
 * records each file with its last-modified time as its last use.
 */
final class d implements Runnable {
  final c a;

  d(c cache) { this.a = cache; }

  @Override
  public final void run() {
    int size = 0;
    File[] files = this.a.a.listFiles();
    if (files != null) {
      for (File file : files) {
        size += this.a.b(file);
        this.a.c.put(file, Long.valueOf(file.lastModified()));
      }
      this.a.b.set(size);
    }
  }
}
