// Stand-in for RxCache 2 (io.rx_cache2): not served by any registry reachable here.
package io.rx_cache2;

/** When evict is true, every cached entry of the provider is dropped before it loads again. */
public class EvictProvider {
    private final boolean evict;

    public EvictProvider(boolean evict) {
        this.evict = evict;
    }

    public boolean evict() {
        return evict;
    }
}
