/*
 * Also serves the Kafka test, which loads Config and reads the topic with read. main registers the
 * broker bean before Config so logEntryProducerFactory can inject it, then looks up the sender by
 * its bean name. The use case is started, given one step per extra argument and ended, so
 * args.length records are expected: arguments "order a b" give two steps plus END, three records.
 */
package inc.yukawa.chain.modules.console.client.example;

import inc.yukawa.chain.modules.console.client.MDCCaseLogger;
import inc.yukawa.chain.modules.console.client.UseCaseSender;
import inc.yukawa.chain.modules.console.client.config.KafkaConsoleClientConfigBase;
import inc.yukawa.chain.modules.console.core.domain.LogEntry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.apache.kafka.clients.consumer.Consumer;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.common.serialization.StringDeserializer;
import org.apache.kafka.common.serialization.StringSerializer;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.kafka.core.DefaultKafkaConsumerFactory;
import org.springframework.kafka.core.DefaultKafkaProducerFactory;
import org.springframework.kafka.core.KafkaTemplate;
import org.springframework.kafka.core.ProducerFactory;
import org.springframework.kafka.support.serializer.JsonSerializer;
import org.springframework.kafka.test.EmbeddedKafkaBroker;
import org.springframework.kafka.test.utils.KafkaTestUtils;

/**
 * Logs a use case to a Kafka broker started in this JVM and prints the records of its topic.
 * The first argument names the use case, each other one is a step.
 */
public class ConsoleClientExample {

    public static final String TOPIC = "usecases";

    /**
     * Application config handing a JSON writing template with its default topic to the client.
     */
    @Configuration
    public static class Config extends KafkaConsoleClientConfigBase {

        @Bean
        public ProducerFactory<String, LogEntry> logEntryProducerFactory(EmbeddedKafkaBroker broker) {
            // Keys are written as strings and entries as JSON; read takes both back as plain
            // strings.
            return new DefaultKafkaProducerFactory<>(KafkaTestUtils.producerProps(broker), new StringSerializer(), new JsonSerializer<>());
        }

        @Bean
        public KafkaTemplate<String, LogEntry> logEntryTemplate(ProducerFactory<String, LogEntry> producerFactory) {
            KafkaTemplate<String, LogEntry> template = new KafkaTemplate<>(producerFactory);
            // KafkaAsyncWriteDao sends to the default topic, and the config base refuses a
            // template without one.
            template.setDefaultTopic(TOPIC);
            return template;
        }
    }

    public static void main(String[] args) {
        try(AnnotationConfigApplicationContext context = new AnnotationConfigApplicationContext()) {
            context.registerBean(EmbeddedKafkaBroker.class, () -> new EmbeddedKafkaBroker(1, true, TOPIC));
            context.register(Config.class);
            context.refresh();
            MDCCaseLogger logger = new MDCCaseLogger(context.getBean("console.UseCaseSender", UseCaseSender.class), "example", "1");
            // Needs at least one argument; with none, args[0] throws
            // ArrayIndexOutOfBoundsException.
            logger.initAsNew(args[0]);
            for(int i = 1; i < args.length; i++) {
                logger.step(args[i]);
            }
            logger.end();
            // If fewer records arrive within ten seconds, only those are printed.
            for(ConsumerRecord<String, String> record : read(context.getBean(EmbeddedKafkaBroker.class), args.length)) {
                System.out.println(record.key() + " " + record.value());
            }
        }
    }

    /**
     * Reads the topic from its start until count records have arrived or ten seconds have passed.
     */
    public static List<ConsumerRecord<String, String>> read(EmbeddedKafkaBroker broker, int count) {
        List<ConsumerRecord<String, String>> records = new ArrayList<>();
        // Offsets are not committed; both deserializers are string ones, so JSON values stay raw
        // text.
        try(Consumer<String, String> consumer = new DefaultKafkaConsumerFactory<>(KafkaTestUtils.consumerProps("reader", "false", broker),
                new StringDeserializer(), new StringDeserializer()).createConsumer()) {
            // consumerProps resets a new group to the earliest offset, so records sent before this
            // subscription are read too.
            broker.consumeFromAnEmbeddedTopic(consumer, TOPIC);
            long end = System.currentTimeMillis() + 10_000;
            // Stops at count or the deadline; one poll may add more than count records, and a
            // timeout leaves fewer.
            while(records.size() < count && System.currentTimeMillis() < end) {
                consumer.poll(Duration.ofMillis(200)).forEach(records::add);
            }
        }
        return records;
    }

}
