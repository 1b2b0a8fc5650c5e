/*
 * Sends log entries by writing them to a MonoWriteDao keyed by use case id, so every entry of one
 * use case shares the same key.
 */
package inc.yukawa.chain.modules.console.client;

import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.modules.console.core.domain.LogEntry;

import org.springframework.util.Assert;

import reactor.core.publisher.Mono;

/**
 * DAO based use case sender.
 */
public class DaoUseCaseSender implements UseCaseSender {

    private MonoWriteDao<String,LogEntry> dao;

    public DaoUseCaseSender(MonoWriteDao<String,LogEntry> dao) {
        this.dao = dao;
    }

    @Override
    public Mono<LogEntry> sendAsync(LogEntry entry) {
        String key = entry.getUseCaseId();
        // Throws IllegalArgumentException immediately, before any Mono is returned, if the id is
        // null or blank.
        Assert.hasText(key, "useCaseId");
        return dao.put(key, entry);
    }

}
