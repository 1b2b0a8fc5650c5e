/*
 * Runs against the example config with an embedded broker holding the example topic. The first
 * test logs a use case and sends one entry directly, then reads the topic back as JSON. The second
 * checks two refusals without a broker. The third uses a MockProducer whose sends stay pending, to
 * see when a send starts and how a failure comes back.
 */
package inc.yukawa.chain.modules.console.client;

import inc.yukawa.chain.kafka.dao.mono.KafkaAsyncWriteDao;
import inc.yukawa.chain.modules.console.client.config.KafkaConsoleClientConfigBase;
import inc.yukawa.chain.modules.console.client.example.ConsoleClientExample;
import inc.yukawa.chain.modules.console.core.domain.LogEntry;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.producer.MockProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.KafkaException;
import org.apache.kafka.common.serialization.StringSerializer;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.support.serializer.JsonSerializer;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.context.EmbeddedKafka;
import org.springframework.test.context.junit.jupiter.SpringJUnitConfig;

import reactor.core.publisher.Mono;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

@SpringJUnitConfig(ConsoleClientExample.Config.class)
@EmbeddedKafka(topics = ConsoleClientExample.TOPIC)
class KafkaConsoleClientTest {

    @Autowired
    private EmbeddedKafkaBroker broker;

    @Autowired
    @Qualifier("console.UseCaseSender")
    private UseCaseSender sender;

    @Test
    void useCaseArrivesOnDefaultTopicKeyedByItsId() throws Exception {
        // Clears context that earlier code on this thread may have left in the MDC.
        MDC.clear();
        MDCCaseLogger logger = new MDCCaseLogger(sender, "shop", "7");
        logger.initAsNew("order");
        logger.info("validate", "tx-1", "payload");
        logger.step("store");
        logger.error(new IllegalStateException("disk full"));
        logger.end();
        LogEntry direct = new LogEntry();
        direct.setUseCaseId(logger.getUseCaseId());
        direct.setName("direct");
        // The direct entry goes out twice, once by send and once by sendAsync, hence the two "null
        // null direct" lines below.
        sender.send(direct);
        assertThat(sender.sendAsync(direct).block()).isSameAs(direct);

        ObjectMapper mapper = new ObjectMapper();
        List<String> entries = new ArrayList<>();
        // Six records: the info, step, error and end entries plus the two direct ones; initAsNew
        // adds none.
        for(ConsumerRecord<String, String> record : ConsoleClientExample.read(broker, 6)) {
            assertThat(record.key()).isEqualTo(logger.getUseCaseId());
            JsonNode e = mapper.readTree(record.value());
            // A JSON null reads as "null", while a path under a null or absent object reads as
            // empty; so "STEP INFO store null   " has a null transaction and three empty trailing
            // fields.
            entries.add(String.join(" ", e.path("type").asText(), e.path("level").asText(), e.path("name").asText(),
                    e.path("transaction").asText(), e.at("/data/text").asText(), e.at("/error/type").asText(), e.at("/error/message").asText()));
            // The trace must begin with the full class name, e.g. java.lang.IllegalStateException.
            assertThat(e.at("/error/stackTrace").asText()).startsWith(e.at("/error/type").asText());
        }
        assertThat(entries).containsExactlyInAnyOrder(
                "STEP INFO validate tx-1 payload  ",
                "STEP INFO store null   ",
                "ERROR ERROR IllegalStateException null  java.lang.IllegalStateException disk full",
                "END INFO end null   ",
                "null null direct null   ",
                "null null direct null   ");
    }

    @Test
    void refusesTemplateWithoutTopicAndEntryWithoutUseCaseId() {
        KafkaTemplate<String, LogEntry> template = new KafkaTemplate<>(MockProducer::new);
        // The template has no default topic, so the config base must refuse it with this message.
        assertThatThrownBy(() -> new KafkaConsoleClientConfigBase().logEntryDao(template)).hasMessage("usecase event topic");

        List<LogEntry> written = new ArrayList<>();
        // The stub DAO records a value only when its Mono is subscribed; an empty list shows
        // nothing was written.
        UseCaseSender daoSender = new DaoUseCaseSender((key, value) -> Mono.fromRunnable(() -> written.add(value)));
        assertThatThrownBy(() -> daoSender.sendAsync(new LogEntry())).hasMessage("useCaseId");
        assertThat(written).isEmpty();
    }

    @Test
    void logAsyncSendsOnlyWhenSubscribedAndReportsSendFailure() {
        // Without autocomplete, each send stays pending until errorNext or completeNext settles
        // it.
        MockProducer<String, LogEntry> producer = new MockProducer<>(false, new StringSerializer(), new JsonSerializer<>());
        KafkaTemplate<String, LogEntry> template = new KafkaTemplate<>(() -> producer);
        template.setDefaultTopic(ConsoleClientExample.TOPIC);
        MDCCaseLogger logger = new MDCCaseLogger(new DaoUseCaseSender(new KafkaAsyncWriteDao<>(template)), "shop", "7");
        logger.initAsNew("order");
        LogEntry entry = new LogEntry();
        entry.setUseCaseId(logger.getUseCaseId());

        Mono<LogEntry> pending = logger.logAsync(entry);
        // logAsync alone must not send anything.
        assertThat(producer.history()).isEmpty();
        // Subscribing through toFuture starts sendDefault, so the record now appears in the
        // history keyed by the use case id.
        CompletableFuture<LogEntry> written = pending.toFuture();
        assertThat(producer.history()).extracting(ProducerRecord::key).containsExactly(logger.getUseCaseId());
        assertThat(written).isNotDone();
        // errorNext fails the oldest pending send; join wraps the failure, so the root cause is
        // checked.
        producer.errorNext(new KafkaException("broker down"));
        assertThatThrownBy(written::join).hasRootCauseMessage("broker down");
    }

}
