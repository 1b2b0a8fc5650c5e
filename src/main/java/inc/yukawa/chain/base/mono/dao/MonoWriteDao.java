package inc.yukawa.chain.base.mono.dao;

import reactor.core.publisher.Mono;

/**
 * Reactive write DAO.
 */
public interface MonoWriteDao<K, V> {

    /**
     * Writes the value under the given key and emits it once written.
     */
    Mono<V> put(K key, V value);

}
