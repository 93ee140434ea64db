/*
 * Stores encrypted strings on disk, one file per key, language and version. When a file-count or
 * byte limit would be exceeded, it evicts the least recently used keys. initInstance sets a
 * process-wide instance, and construction rebuilds the index and size counters from file names
 * already in the directory. The index maps each key to its per-language entries in an
 * access-ordered map, so lookups refresh a key's recency. Values are AES-encrypted and
 * Base64-encoded on write. load decrypts them, applies an optional age limit in seconds, and turns
 * any miss or failure into an empty stream.
 */
package com.zenroza.commonmodule.cache;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.reactivex.internal.functions.ObjectHelper;

import android.util.Base64;

import com.zenroza.basemodule.util.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.MessageDigest;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class LruDiskCache implements CacheWriter {

  /**
   * Hashed with MD5 into the 16-byte AES key shared by encryptAES and decryptAES, so files can
   * only be read back with the same value.
   */
  private static final String AESKEY = "YOUR_CACHE_AES_KEY";

  /**
   * Null until initInstance runs; getInstance just returns this field.
   */
  private static LruDiskCache instance;

  private String cacheDir;

  private long maxSize;

  private long maxCount;

  /**
   * Running totals of bytes and files on disk, adjusted by init, writeFile and deleteFile, and
   * compared against maxSize and maxCount in write.
   */
  private volatile long totalSize;
  private volatile long fileCount;
  /**
   * Access-ordered because the third constructor argument is true, so trimToSize iterates from the
   * least recently touched key.
   */
  final Map<String, Map<String, CacheEntry>> cache;

  public LruDiskCache(String cacheDir, long maxSize, int maxCount) {
    this.cacheDir = cacheDir;
    this.maxSize = maxSize;
    this.maxCount = maxCount;
    this.cache = Collections.synchronizedMap(new LinkedHashMap<String, Map<String, CacheEntry>>(0, .75f, true));
    init();
  }

  /**
   * Reverses encryptAES by Base64-decoding and then decrypting; any failure is logged and yields
   * null instead of throwing.
   */
  private String decryptAES(byte[] sSrc){
    try {
     byte[] raw = MessageDigest.getInstance("MD5").digest(AESKEY.getBytes("utf-8"));
     SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
     Cipher cipher = Cipher.getInstance("AES");// 创建密码器
     cipher.init(Cipher.DECRYPT_MODE, skeySpec);// 初始化

     byte[] encrypted = Base64.decode(sSrc, Base64.NO_WRAP);// 先用base64解码
     byte[] original = cipher.doFinal(encrypted);

     return  new String(original,"utf-8");
   } catch (Exception ex) {
     Logger.e("LruDiskCache", "decodeAES", ex);
     return null;
   }
  }

  public static LruDiskCache getInstance() {
    return instance;
  }

  /**
   * The file's length is added after writing, so the counters reflect the bytes actually on disk.
   */
  private void writeFile(CacheEntry cacheEntry, byte[] data) throws IOException {
    synchronized (cacheEntry) {
      File target = cacheEntry.getFile();
      // clearing the app cache removes the folder too
      target.getParentFile().mkdirs();
      FileOutputStream fileOutputStream = new FileOutputStream(target);
      fileOutputStream.write(data);
      fileOutputStream.flush();
      fileOutputStream.close();

      totalSize += target.length();
      fileCount++;
    }
  }

  private byte[] readFile(CacheEntry cacheEntry) throws IOException {
    synchronized (cacheEntry) {
      File source = cacheEntry.getFile();
      if (source.exists()) {
        FileInputStream fileInputStream = new FileInputStream(source);
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        byte[] buffer = new byte[2048*2];
        int numRead;
        while ((numRead = fileInputStream.read(buffer)) != -1) {
          byteArrayOutputStream.write(buffer,0,numRead);
        }
        fileInputStream.close();
        return byteArrayOutputStream.toByteArray();
      }
      return null;
    }
  }

  /**
   * The length is read before delete because a deleted file reports 0, which would leave totalSize
   * too high.
   */
  private void deleteFile(CacheEntry entry) {
    synchronized (entry) {
      File file = entry.getFile();
      totalSize -= file.length();
      fileCount--;
      file.delete();
    }
  }

  public static void initInstance(String cacheDir, long maxSize, int maxCount) {
    instance = new LruDiskCache(cacheDir, maxSize, maxCount);
  }

  /**
   * Evicts whole keys with all their languages, skipping the key being written, and stops as soon
   * as totalSize plus length fits maxSize. When only the count overflowed, it therefore removes at
   * most the first entry, and removes nothing if that entry is the current key.
   */
  private void trimToSize(String key, long length) {
    Iterator<Map.Entry<String, Map<String, CacheEntry>>> iterator = cache.entrySet().iterator();
    while (iterator.hasNext()) {
      Map.Entry<String, Map<String, CacheEntry>> entry = iterator.next();
      if (!entry.getKey().equals(key)) {
        iterator.remove();
        Map<String, CacheEntry> value = entry.getValue();
        for (Map.Entry<String, CacheEntry> item : value.entrySet()) {
          CacheEntry cacheEntry = item.getValue();
          if (cacheEntry != null) {
            deleteFile(cacheEntry);
          }
        }
        value.clear();
      }
      if (totalSize + length <= maxSize) {
        break;
      }
    }
  }


  private byte[] encryptAES(String sSrc){
    try {
      byte[] raw = MessageDigest.getInstance("MD5").digest(AESKEY.getBytes("utf-8"));
      SecretKeySpec skeySpec = new SecretKeySpec(raw, "AES");
      Cipher cipher = Cipher.getInstance("AES");// 创建密码器
      cipher.init(Cipher.ENCRYPT_MODE, skeySpec);// 初始化
      byte[] encrypted = cipher.doFinal(sSrc.getBytes("utf-8"));

      return Base64.encode(encrypted, Base64.NO_WRAP);// 此处使用BASE64做转码


    } catch (Exception ex) {
      Logger.e("LruDiskCache", "encodeAES", ex);
      return null;
    }
  }

  private void init() {
    File cacheDir = new File(this.cacheDir);
    cacheDir.mkdirs();
    File[] files = cacheDir.listFiles();
    for (File file : files) {
      // key_language_version: the version after the last '_', the key (an MD5 hex) before the first
      String name = file.getName();
      int end = name.lastIndexOf('_');
      // The split limit of 2 keeps extra underscores in the language: "abc_zh_CN_3" gives key
      // "abc", language "zh_CN" and version 3.
      String[] split = name.substring(0, end).split("_", 2);
      CacheEntry cacheEntry = new CacheEntry(split[0], split[1], Integer.parseInt(name.substring(end + 1)));
      Map<String, CacheEntry> data = cache.get(cacheEntry.key);
      if (data == null) {
        data = new HashMap<>();
        cache.put(cacheEntry.key, data);
      }

      totalSize += file.length();
      fileCount++;

      data.put(cacheEntry.language, cacheEntry);
    }
  }

  /**
   * The key's language map stays in the index even when this empties it.
   */
  public void remove(String key, String language) {
    synchronized (key) {
      Map<String, CacheEntry> data = cache.get(key);
      if (data != null) {
        CacheEntry cacheEntry = data.remove(language);
        if (cacheEntry != null) {
          deleteFile(cacheEntry);
        }
      }
    }
  }

  /**
   * readDecrypted returns null on a miss, and a null from mapper makes requireNonNull throw. Every
   * error, whether an expired entry, a bad decrypt or a failing mapper, is logged. The entry is
   * then removed and the stream ends empty rather than with onError.
   */
  public <T> Observable<T> load(final String key, final String language, final long expire, final Function<String, T> mapper) {
    return Observable.create(new ObservableOnSubscribe<T>() {
      @Override public void subscribe(ObservableEmitter<T> e) throws Exception {
        String value = readDecrypted(key, language, expire);
        e.onNext(ObjectHelper.requireNonNull(mapper.apply(value), "The mapper function returned a null value."));
        e.onComplete();
      }
    }).onErrorResumeNext(new Function<Throwable, ObservableSource<T>>() {
      @Override
      public ObservableSource<T> apply(Throwable throwable) throws Exception {
        Logger.w("LruDiskCache", "loadCache onErrorResumeNext", throwable);
        remove(key, language);
        return Observable.empty();
      }
    });
  }

  @Override
  public void write(String key, String language, int version, String value) throws IOException {
    // The old file for this language is deleted first, so its bytes and count leave the totals
    // before the limits are checked against the new data.
    synchronized (key) {
      Map<String, CacheEntry> data = cache.get(key);
      if (data == null) {
        data = new HashMap<>();
        cache.put(key, data);
      }

      CacheEntry oldEntry = data.remove(language);
      if (oldEntry != null) {
        deleteFile(oldEntry);
      }

      CacheEntry newEntry = new CacheEntry(key, language, version);
      byte[] byteData = encryptAES(value);

      // For example, with maxCount 100 and fileCount 100, trimming runs even if the bytes fit; so
      // it does with totalSize 900 plus 200 new bytes against a maxSize of 1000.
      if (fileCount + 1 > maxCount || totalSize + byteData.length > maxSize) {
        trimToSize(key,byteData.length);
      }

      writeFile(newEntry, byteData);

      data.put(language, newEntry);
    }
  }

  Observable<String> loadString(final String key, final String language, final long expire) {
    return load(key, language, expire, new Function<String, String>() {
      @Override
      public String apply(String content) throws Exception {
        return content;
      }
    });
  }

  /**
   * When expire is 0 or less, the indexed entry is used regardless of age; otherwise
   * getUnexpiredEntry applies the limit in seconds.
   */
  public String readDecrypted(String key, String language, long expire) throws IOException {
    CacheEntry cacheEntry = null;
    if (expire > 0) {
      cacheEntry = getUnexpiredEntry(key, language, expire);
    } else {
      Map<String, CacheEntry> data = cache.get(key);
      if (data != null) {
        cacheEntry = data.get(language);
      }
    }

    if (cacheEntry != null) {
      return decryptAES(readFile(cacheEntry));
    }

    return null;
  }

  public CacheEntry
  getUnexpiredEntry(String key, String language, long expire) {
    Map<String, CacheEntry> data = cache.get(key);
    if (data != null) {
      CacheEntry cacheEntry = data.get(language);
      if (cacheEntry != null) {
        File file = cacheEntry.getFile();
        if (file.exists()) {
          // With expire 60, a file modified 61000 ms ago fails this check, so its file is deleted
          // and null is returned.
          if (System.currentTimeMillis() - file.lastModified() < expire * 1000) {
            return cacheEntry;
          } else {
            deleteFile(cacheEntry);
          }
        }
      }
    }
    return null;
  }

  /**
   * Names one cache file; getFile rebuilds the key_language_version path that init parses back.
   */
  private final class CacheEntry {

    private final String key;

    private final String language;

    private int version;

    public CacheEntry(String key, String language, int version) {
      this.key = key;
      this.language = language;
      this.version = version;
    }

    public File getFile() {
      return new File(cacheDir, String.format("%s_%s_%s", key, language, version));
    }
  }
}
