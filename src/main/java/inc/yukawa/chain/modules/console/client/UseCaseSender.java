/*
 * Abstracts delivery of log entries; send subscribes to sendAsync on the elastic scheduler and
 * returns without waiting or surfacing errors.
 */
package inc.yukawa.chain.modules.console.client;

import inc.yukawa.chain.modules.console.core.domain.LogEntry;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * Send the use case.
 */
public interface UseCaseSender {

    default void send(LogEntry entry) {
        sendAsync(entry).subscribeOn(Schedulers.elastic()).subscribe();
    }

    Mono<LogEntry> sendAsync(LogEntry entry);

}
