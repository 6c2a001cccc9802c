package com.b.a.a.a;

import java.io.File;

/**
 * File cache base: each key is kept as a file in the cache directory a, named by the name
 * generator e.
 */
public abstract class a_2 {
  protected final File a;
  private final com.b.a.a.a.b.a_2 e;

  public a_2(File cacheDir, com.b.a.a.a.b.a_2 nameGenerator)
  {
    this.a = cacheDir;
    this.e = nameGenerator;
  }

  // 返回 key 对应的缓存文件，文件不一定存在
  public File a(String key) {
    return new File(this.a, this.e.a(key));
  }

  // 删除缓存目录中的所有文件
  public void a() {
    File[] files = this.a.listFiles();
    if (files != null) {
      for (File file : files)
        file.delete();
    }
  }

  // 记录一个刚写入缓存的文件
  public abstract void a(File file);
}
