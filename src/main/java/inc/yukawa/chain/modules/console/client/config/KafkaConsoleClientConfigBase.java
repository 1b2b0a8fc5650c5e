/*
 * Provides the Kafka wiring for the console client: a write DAO over a KafkaTemplate and a
 * UseCaseSender that puts entries through it.
 */
package inc.yukawa.chain.modules.console.client.config;

import inc.yukawa.chain.base.mono.dao.MonoWriteDao;
import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.console.client.DaoUseCaseSender;
import inc.yukawa.chain.modules.console.client.UseCaseSender;
import inc.yukawa.chain.modules.console.core.domain.LogEntry;

import org.springframework.context.annotation.Bean;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.util.Assert;

/**
 * Console Kafka client base config.
 */
public class KafkaConsoleClientConfigBase {

    /**
     * Takes whichever MonoWriteDao<String, LogEntry> the context supplies, such as
     * console.LogEntryDao below.
     */
    @Bean("console.UseCaseSender")
    public UseCaseSender useCaseSender(MonoWriteDao<String,LogEntry> dao) {
        return new DaoUseCaseSender(dao);
    }

    @Bean("console.LogEntryDao")
    public MonoWriteDao<String,LogEntry> logEntryDao(KafkaTemplate<String,LogEntry> template) {
        // Creating this bean fails unless the template has a non-blank default topic.
        Assert.hasText(template.getDefaultTopic(), "usecase event topic");
        return new KafkaAsyncWriteDao<>(template);
    }

}
