// Stand-in for Jolyglot (io.victoralbertos.jolyglot): not served by any registry reachable here.
// Turns objects into JSON and back, for the RxCache stand-in's cache files.
package io.victoralbertos.jolyglot;

import java.lang.reflect.Type;

public interface JolyglotGenerics {
    String toJson(Object src);

    <T> T fromJson(String json, Type typeOfT);
}
