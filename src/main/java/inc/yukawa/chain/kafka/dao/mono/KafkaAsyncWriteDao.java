package inc.yukawa.chain.kafka.dao.mono;

import inc.yukawa.chain.base.mono.dao.MonoWriteDao;

import org.springframework.kafka.core.KafkaTemplate;

import reactor.core.publisher.Mono;

/**
 * Kafka write DAO sending to the default topic of its template.
 */
public class KafkaAsyncWriteDao<K, V> implements MonoWriteDao<K, V> {

    private KafkaTemplate<K, V> template;

    public KafkaAsyncWriteDao(KafkaTemplate<K, V> template) {
        this.template = template;
    }

    /**
     * Sends only when the Mono is subscribed; emits the value once the broker has acknowledged it.
     */
    @Override
    public Mono<V> put(K key, V value) {
        // The supplier delays sendDefault until subscription; if the send fails, the future fails
        // and the Mono errors instead of emitting the value.
        return Mono.fromFuture(() -> template.sendDefault(key, value).completable()).thenReturn(value);
    }

}
