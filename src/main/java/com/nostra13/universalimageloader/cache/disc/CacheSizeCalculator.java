/*
 * Runs once, on its own thread, to seed a LimitedDiscCache's bookkeeping from the files already on
 * disk. It writes directly into the cache's package-private map and counter.
 */
package com.nostra13.universalimageloader.cache.disc;

import java.io.File;

/**
 * Started by LimitedDiscCache's constructor: sums the sizes of the files already in the cache directory and
 * records each file with its last-modified time as its last use.
 */
final class CacheSizeCalculator implements Runnable {
  final LimitedDiscCache cache;

  CacheSizeCalculator(LimitedDiscCache cache) { this.cache = cache; }

  @Override
  public final void run() {
    int size = 0;
    File[] files = this.cache.cacheDir.listFiles();
    if (files != null) {
      for (File file : files) {
        size += this.cache.getSize(file);
        this.cache.lastUsageDates.put(file, Long.valueOf(file.lastModified()));
      }
      // The total is set once, after the loop, and replaces the counter's value instead of adding
      // to it. If the directory cannot be listed, the counter is left unchanged.
      this.cache.cacheSize.set(size);
    }
  }
}
