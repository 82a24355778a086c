// Stand-in for RxCache 2 (io.rx_cache2): not served by any registry reachable here.
package io.rx_cache2;

/** Selects one cached entry within a provider. */
public class DynamicKey {
    private final Object dynamicKey;

    public DynamicKey(Object dynamicKey) {
        this.dynamicKey = dynamicKey;
    }

    public Object getDynamicKey() {
        return dynamicKey;
    }
}
