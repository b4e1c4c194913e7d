/*
 * Keeps one process-wide bitmap cache keyed by long ids. It is created lazily on first call using
 * double-checked locking on a volatile field, and it is bounded at 16777216 bytes of bitmap data.
 */
package com.nk.gateway.core.managers;

import android.graphics.Bitmap;
import android.util.LruCache;

public class TeamIconManager {

  private static final int CACHE_SIZE = 16777216;// 16M cache size
  private static volatile LruCache<Long, Bitmap> teamIconCache;

  public static LruCache<Long, Bitmap> getTeamIconCache() {
    if (teamIconCache == null) {
      synchronized (Bitmap.class) {
        if (teamIconCache == null) {
            teamIconCache = new LruCache<Long, Bitmap>(CACHE_SIZE) {
              @Override
              protected int sizeOf(Long key, Bitmap bitmap) {
                // Each entry is weighed by its bitmap's byte count, so the cache limit is measured
                // in bytes rather than in entries.
                return bitmap.getByteCount();
              }
            };
          }
        }
    }

    return teamIconCache;
  }

}
