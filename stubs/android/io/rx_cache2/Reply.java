// Stand-in for RxCache 2 (io.rx_cache2): not served by any registry reachable here.
package io.rx_cache2;

/** A provider's answer: the data and where it came from. */
public class Reply<T> {
    private final T data;
    private final Source source;

    public Reply(T data, Source source) {
        this.data = data;
        this.source = source;
    }

    public T getData() {
        return data;
    }

    public Source getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "Reply{data=" + data + ", source=" + source + "}";
    }
}
