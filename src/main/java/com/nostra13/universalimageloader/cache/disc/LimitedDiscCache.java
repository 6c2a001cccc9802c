/*
 * Keeps a directory of files under a total size limit by evicting the least recently used file
 * first. Reads through get and writes through put stamp the file with the current time, both as
 * its last-modified date and in lastUsageDates. put evicts the smallest stamps before adding the
 * new file's size. Subclasses supply getSize, which sets the unit of sizeLimit and cacheSize. Both
 * structures are shared with the background CacheSizeCalculator, which is why they are a
 * synchronized map and an atomic counter.
 */
package com.nostra13.universalimageloader.cache.disc;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Size-limited file cache: lastUsageDates maps each file to its last use time, cacheSize holds the
 * total size and sizeLimit the limit.
 */
public abstract class LimitedDiscCache extends BaseDiscCache {
  private final int sizeLimit;
  /**
   * Package-private so that CacheSizeCalculator can fill it. Keys are File objects and values are
   * Long times in milliseconds.
   */
  final Map lastUsageDates;
  final AtomicInteger cacheSize;
  
  public LimitedDiscCache(File cacheDir, FileNameGenerator fileNameGenerator, int sizeLimit)
  {
    super(cacheDir, fileNameGenerator);
    this.lastUsageDates = Collections.synchronizedMap(new HashMap());
    this.sizeLimit = sizeLimit;
    this.cacheSize = new AtomicInteger();
    // The thread starts only after every field is set, because CacheSizeCalculator reads cacheDir,
    // lastUsageDates and cacheSize. The constructor does not wait for it, so early get and put
    // calls can run before the scan finishes.
    new Thread(new CacheSizeCalculator(this)).start();
  }
  
  // 删除最久未使用的文件，返回释放的大小；没有记录时返回 -1
  private int removeNext()
  {
    int result;
    // If the map is empty by the time the loop runs, oldestFile stays null and 0 is returned.
    if (this.lastUsageDates.isEmpty())
    	result = -1;
    else {
      Set entries = this.lastUsageDates.entrySet();
      File oldestFile = null;
      // Iterating a synchronized map requires holding the map's own lock.
      synchronized (this.lastUsageDates) {
        Long oldestTime = null;
        for (Object item : entries) {
          Map.Entry entry = (Map.Entry) item;
          // The first entry seeds the minimum. With times 30, 10 and 20, the file stamped 10 is
          // chosen.
          if (oldestFile == null) {
            oldestFile = (File) entry.getKey();
            oldestTime = (Long) entry.getValue();
          } else {
            Long time = (Long) entry.getValue();
            // A strict comparison keeps the first file found among equal times.
            if (time < oldestTime) {
              oldestFile = (File) entry.getKey();
              oldestTime = time;
            }
          }
        }
      }
      result = 0;
      if (oldestFile != null) {
        if (oldestFile.exists()) {
          result = getSize(oldestFile);
          // If delete fails, the entry stays and can be chosen again, yet its size is still
          // returned.
          if (oldestFile.delete())
            this.lastUsageDates.remove(oldestFile);
        } else {
          // A file that no longer exists frees 0 but loses its entry.
          this.lastUsageDates.remove(oldestFile);
        }
      }
	}
    return result;
  }

  @Override
  public final File get(String key) {
    // super.get only builds the path, so a key with no file still gets an entry. setLastModified
    // does nothing for a missing file, and removeNext later drops such an entry, freeing 0.
    File file = super.get(key);
    Long now = Long.valueOf(System.currentTimeMillis());
    // A read refreshes both the file time and the map entry, so recently used files are evicted
    // last.
    file.setLastModified(now.longValue());
    this.lastUsageDates.put(file, now);
    return file;
  }

  @Override
  public final void clear() {
    this.lastUsageDates.clear();
    // The total is reset before the superclass clears the files.
    this.cacheSize.set(0);
    super.clear();
  }

  @Override
  public final void put(File file)
  {
    // The new file is measured before any eviction, so it must already be written when put is
    // called.
    int i = getSize(file);
    int j;
    // Evicts the oldest files until total plus new size fits sizeLimit, or nothing is left; e.g. limit
    // 100, total 90, new 30 evicts until total is 70 or less.
    for (int k = this.cacheSize.get(); k + i > this.sizeLimit; k = this.cacheSize.addAndGet(-j)) {
      // Each pass evicts one file and subtracts what it freed. A return of 0 means a stale entry
      // was dropped, and the next pass tries the next oldest entry.
      j = removeNext();
      // A return of -1 means nothing is left to evict. break skips the loop's update clause, so -1
      // is never added to the counter.
      if (j == -1)
        break;
    }
    // The new size is always added, even when it alone exceeds the limit.
    this.cacheSize.addAndGet(i);
    // Stamping the new file last gives it the newest time, so it is evicted after every other
    // file.
    Long now = Long.valueOf(System.currentTimeMillis());
    file.setLastModified(now.longValue());
    this.lastUsageDates.put(file, now);
  }

  /**
   * Called from put, removeNext and the startup thread. Its unit is the unit of sizeLimit and
   * cacheSize.
   */
  protected abstract int getSize(File file);
}
