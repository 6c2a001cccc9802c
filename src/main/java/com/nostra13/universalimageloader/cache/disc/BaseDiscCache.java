/*
 * Maps cache keys to files in one directory and can empty that directory. Subclasses decide what
 * put records.
 */
package com.nostra13.universalimageloader.cache.disc;

import com.nostra13.universalimageloader.cache.disc.naming.FileNameGenerator;

import java.io.File;

/**
 * File cache base: each key is kept as a file in the cache directory, named by the file name
 * generator.
 */
public abstract class BaseDiscCache {
  protected final File cacheDir;
  private final FileNameGenerator fileNameGenerator;

  public BaseDiscCache(File cacheDir, FileNameGenerator fileNameGenerator)
  {
    this.cacheDir = cacheDir;
    this.fileNameGenerator = fileNameGenerator;
  }

  // 返回 key 对应的缓存文件，文件不一定存在
  public File get(String key) {
    // Only the path is built, with no disk access. The same key gives the same file as long as the
    // generator returns the same name for it.
    return new File(this.cacheDir, this.fileNameGenerator.generate(key));
  }

  // 删除缓存目录中的所有文件
  public void clear() {
    // listFiles returns null when cacheDir cannot be listed, and then nothing is deleted. A
    // non-empty subdirectory is left in place, because File.delete fails on it.
    File[] files = this.cacheDir.listFiles();
    if (files != null) {
      for (File file : files)
        file.delete();
    }
  }

  // 记录一个刚写入缓存的文件
  public abstract void put(File file);
}
