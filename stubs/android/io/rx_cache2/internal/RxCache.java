// Stand-in for RxCache 2 (io.rx_cache2): not served by any registry reachable here. Only what the
// app calls: new Builder().persistence(File, JolyglotGenerics).using(Class), and evictAll(). using()
// returns a proxy of the provider interface. Each provider method takes the loader Observable,
// optionally a DynamicKey and an EvictProvider, and returns Observable<Reply<T>>. Answers are kept
// per provider and key, in memory and as JSON files in the given directory; EvictProvider(true)
// drops all of the provider's entries and loads again.
package io.rx_cache2.internal;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Proxy;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Pattern;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Function;
import io.rx_cache2.DynamicKey;
import io.rx_cache2.EvictProvider;
import io.rx_cache2.Reply;
import io.rx_cache2.Source;
import io.victoralbertos.jolyglot.JolyglotGenerics;

public final class RxCache {
    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final File cacheDirectory;
    private final JolyglotGenerics jolyglot;
    /** provider name -> (dynamic key -> data) */
    private final ConcurrentHashMap<String, Map<String, Object>> memory = new ConcurrentHashMap<>();

    private RxCache(File cacheDirectory, JolyglotGenerics jolyglot) {
        this.cacheDirectory = cacheDirectory;
        this.jolyglot = jolyglot;
    }

    public static final class Builder {
        public RxCache persistence(File cacheDirectory, JolyglotGenerics jolyglot) {
            if (cacheDirectory == null || !cacheDirectory.exists() || !cacheDirectory.canWrite()) {
                throw new IllegalArgumentException("cache directory must exist and be writable: " + cacheDirectory);
            }
            if (jolyglot == null) {
                throw new IllegalArgumentException("jolyglot is null");
            }
            return new RxCache(cacheDirectory, jolyglot);
        }
    }

    @SuppressWarnings("unchecked")
    public <T> T using(Class<T> providers) {
        return (T) Proxy.newProxyInstance(providers.getClassLoader(), new Class<?>[]{providers},
                new InvocationHandler() {
                    @Override
                    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
                        if (method.getDeclaringClass() == Object.class) {
                            return method.invoke(RxCache.this, args);
                        }
                        return provide(method, args);
                    }
                });
    }

    @SuppressWarnings("unchecked")
    private Observable<Reply<Object>> provide(Method method, Object[] args) {
        Observable<Object> loader = null;
        String dynamicKey = "";
        boolean evict = false;
        if (args != null) {
            for (Object arg : args) {
                if (arg instanceof Observable) {
                    loader = (Observable<Object>) arg;
                } else if (arg instanceof DynamicKey) {
                    dynamicKey = String.valueOf(((DynamicKey) arg).getDynamicKey());
                } else if (arg instanceof EvictProvider) {
                    evict = ((EvictProvider) arg).evict();
                }
            }
        }
        if (loader == null) {
            throw new IllegalArgumentException(method.getName() + " takes no loader Observable");
        }
        final String providerKey = method.getName();
        final String key = dynamicKey;
        final boolean evictAll = evict;
        final Observable<Object> source = loader;
        final Type dataType = dataType(method);
        return Observable.defer(new Callable<ObservableSource<Reply<Object>>>() {
            @Override
            public ObservableSource<Reply<Object>> call() {
                // Entries never expire in this stub because annotations on provider methods, such
                // as @LifeCache, are not read, whereas RxCache drops entries older than that
                // lifetime.
                if (evictAll) {
                    evictProvider(providerKey);
                } else {
                    Map<String, Object> entries = memory.get(providerKey);
                    Object cached = entries == null ? null : entries.get(key);
                    if (cached != null) {
                        return Observable.just(new Reply<>(cached, Source.MEMORY));
                    }
                    Object persisted = readDisk(providerKey, key, dataType);
                    if (persisted != null) {
                        keepInMemory(providerKey, key, persisted);
                        return Observable.just(new Reply<>(persisted, Source.PERSISTENCE));
                    }
                }
                return source.map(new Function<Object, Reply<Object>>() {
                    @Override
                    public Reply<Object> apply(Object data) {
                        keepInMemory(providerKey, key, data);
                        writeDisk(providerKey, key, data);
                        return new Reply<>(data, Source.CLOUD);
                    }
                });
            }
        });
    }

    /** Drops every cached answer of every provider, in memory and in the cache directory, on subscription. */
    public Observable<Void> evictAll() {
        return Observable.defer(new Callable<ObservableSource<Void>>() {
            @Override
            public ObservableSource<Void> call() {
                memory.clear();
                deleteFiles("\\w+\\$[0-9a-f]{40}");
                return Observable.empty();
            }
        });
    }

    /** T of the provider method's Observable<Reply<T>>. */
    private static Type dataType(Method method) {
        Type observable = method.getGenericReturnType();
        if (observable instanceof ParameterizedType) {
            Type reply = ((ParameterizedType) observable).getActualTypeArguments()[0];
            if (reply instanceof ParameterizedType) {
                return ((ParameterizedType) reply).getActualTypeArguments()[0];
            }
        }
        return Object.class;
    }

    private void keepInMemory(String providerKey, String key, Object data) {
        Map<String, Object> entries = memory.get(providerKey);
        if (entries == null) {
            entries = new ConcurrentHashMap<>();
            Map<String, Object> existing = memory.putIfAbsent(providerKey, entries);
            if (existing != null) {
                entries = existing;
            }
        }
        entries.put(key, data);
    }

    private void evictProvider(String providerKey) {
        memory.remove(providerKey);
        deleteFiles(Pattern.quote(providerKey) + "\\$.*");
    }

    /** Deletes the files of the cache directory whose names match the pattern. */
    private void deleteFiles(String namePattern) {
        File[] files = cacheDirectory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().matches(namePattern)) {
                    file.delete();
                }
            }
        }
    }

    private File diskFile(String providerKey, String key) {
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(UTF_8));
            StringBuilder name = new StringBuilder(providerKey).append('$');
            for (byte b : digest) {
                name.append(String.format("%02x", b & 0xff));
            }
            return new File(cacheDirectory, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The persisted data, or null when there is none or it no longer reads as the type. */
    private Object readDisk(String providerKey, String key, Type type) {
        File file = diskFile(providerKey, key);
        if (!file.isFile()) {
            return null;
        }
        try {
            return jolyglot.fromJson(new String(Files.readAllBytes(file.toPath()), UTF_8), type);
        } catch (IOException | RuntimeException e) {
            file.delete();
            return null;
        }
    }

    private void writeDisk(String providerKey, String key, Object data) {
        File file = diskFile(providerKey, key);
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(jolyglot.toJson(data).getBytes(UTF_8));
        } catch (IOException | RuntimeException e) {
            // The answer is still kept in memory; only its file is dropped.
            file.delete();
        }
    }
}
