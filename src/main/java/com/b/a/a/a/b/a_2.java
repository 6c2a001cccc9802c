package com.b.a.a.a.b;

/**
 * Gives the cache file name for a key.
 */
public interface a_2 {
  String a(String key);
}
