// Stand-in for RxCache 2 (io.rx_cache2): not served by any registry reachable here.
package io.rx_cache2;

/** Where a Reply's data came from: the loader (CLOUD), memory, or the cache directory. */
public enum Source {
    CLOUD, MEMORY, PERSISTENCE
}
