/*
 * Defines the single write operation that stores a string value under a key, language and version,
 * reporting failures as IOException.
 */
package com.zenroza.commonmodule.cache;

import java.io.IOException;

public interface CacheWriter {

  /**
   * @param key cache key
   * @param language language
   * @param version version of the cache entry
   * @param value value to store
   * @throws IOException if writing the cache file fails
   */
  void write(String key, String language, int version, String value) throws IOException;
}
