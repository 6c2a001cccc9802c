package com.b.a.a.a;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Size-limited file cache: c maps each file to its last use time, b holds the total size and d_3
 * the limit.
 */
public abstract class c extends a_2 {
  private final int d_3;
  final Map c;
  final AtomicInteger b;
  
  public c(File cacheDir, com.b.a.a.a.b.a_2 nameGenerator, int sizeLimit)
  {
    super(cacheDir, nameGenerator);
    this.c = Collections.synchronizedMap(new HashMap());
    this.d_3 = sizeLimit;
    this.b = new AtomicInteger();
    new Thread(new d(this)).start();
  }
  
  // 删除最久未使用的文件，返回释放的大小；没有记录时返回 -1
  private int b()
  {
    int result;
    if (this.c.isEmpty())
    	result = -1;
    else {
      Set entries = this.c.entrySet();
      File oldestFile = null;
      // Iterating a synchronized map requires holding the map's own lock.
      synchronized (this.c) {
        Long oldestTime = null;
        for (Object item : entries) {
          Map.Entry entry = (Map.Entry) item;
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
          result = b(oldestFile);
          // If delete fails, the entry stays and can be chosen again, yet its size is still
          // returned.
          if (oldestFile.delete())
            this.c.remove(oldestFile);
        } else {
          // A file that no longer exists frees 0 but loses its entry.
          this.c.remove(oldestFile);
        }
      }
	}
    return result;
  }

  @Override
  public final File a(String key) {
    File file = super.a(key);
    Long now = Long.valueOf(System.currentTimeMillis());
    // A read refreshes both the file time and the map entry, so recently used files are evicted
    // last.
    file.setLastModified(now.longValue());
    this.c.put(file, now);
    return file;
  }

  @Override
  public final void a() {
    this.c.clear();
    // The total is reset before the superclass clears the files.
    this.b.set(0);
    super.a();
  }

  @Override
  public final void a(File file)
  {
    int i = b(file);
    int j;
    // Evicts the oldest files until total plus new size fits d_3, or nothing is left; e.g. limit
    // 100, total 90, new 30 evicts until total is 70 or less.
    for (int k = this.b.get(); k + i > this.d_3; k = this.b.addAndGet(-j)) {
      j = b();
      if (j == -1)
        break;
    }
    // The new size is always added, even when it alone exceeds the limit.
    this.b.addAndGet(i);
    Long now = Long.valueOf(System.currentTimeMillis());
    file.setLastModified(now.longValue());
    this.c.put(file, now);
  }

  protected abstract int b(File file);
}
