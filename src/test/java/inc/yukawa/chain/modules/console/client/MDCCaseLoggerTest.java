/*
 * Drives MDCCaseLogger with a sender that records each entry and returns it at once, so no broker
 * is needed. Each test reads the recorded entries to check context, fields, levels, error details
 * and when an END entry goes out. Clearing the MDC before each test keeps a use case from one test
 * out of the next, which the END test relies on.
 */
package inc.yukawa.chain.modules.console.client;

import inc.yukawa.chain.modules.console.core.domain.LogEntry;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.slf4j.MDC;

import reactor.core.publisher.Mono;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.tuple;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;

class MDCCaseLoggerTest {

    /**
     * JUnit makes a new instance per test method, so each test starts with an empty list.
     */
    private final List<LogEntry> sent = new ArrayList<>();

    private final MDCCaseLogger logger = new MDCCaseLogger(entry -> {
        sent.add(entry);
        return Mono.just(entry);
    }, "shop", "7");

    @BeforeEach
    void clearMdc() {
        MDC.clear();
    }

    @Test
    void contextFromMapAndNestedUseCaseWithItsParent() {
        // Context given as a map is expected on later entries as username and request URI.
        logger.init(Map.of(MDCCaseLogger.USERNAME, "ann", MDCCaseLogger.REQUEST_URI, "/orders"));
        logger.initAsNew("order");
        String outer = logger.getUseCaseId();
        // An active use case is kept, so the id stays the outer one.
        logger.initIfNeeded("other");
        assertThat(logger.getUseCaseId()).isEqualTo(outer);
        logger.initAsNew("payment");
        assertThat(logger.getUseCaseId()).isNotIn(outer, null);
        logger.info("pay");
        assertThat(sent).extracting(LogEntry::getUsername, LogEntry::getRequestUri, LogEntry::getUseCase, LogEntry::getParentUseCaseId)
                .containsExactly(tuple("ann", "/orders", "payment", outer));
    }

    @Test
    void firstStepStartsUseCaseAndCarriesItsFields() {
        // Arguments are name, transaction, endpoint, data and a message pattern with its values;
        // with no use case active, the step starts one named "validate", and the data 42 arrives
        // as text "42".
        logger.warn("validate", "tx-1", "/orders", 42, "step {} of {}", 1, 2);
        LogEntry e = sent.get(0);
        assertThat(e.getUseCaseId()).isEqualTo(logger.getUseCaseId()).isNotNull();
        assertThat(e).extracting(LogEntry::getUseCase, LogEntry::getType, LogEntry::getLevel, LogEntry::getName, LogEntry::getTransaction,
                LogEntry::getEndpoint, LogEntry::getMessage, LogEntry::getAppName, LogEntry::getAppId, LogEntry::getThread)
                .containsExactly("validate", "STEP", "WARN", "validate", "tx-1", "/orders", "step 1 of 2", "shop", "7", Thread.currentThread().getName());
        assertThat(e.getData().getText()).isEqualTo("42");
        assertThat(e.getTime()).isNotNull();
    }

    @Test
    void levelsAndByteData() {
        logger.debug("d");
        // Bytes are expected at level INFO with content type application/octet-stream.
        logger.step("s", new byte[] {1});
        assertThat(sent).extracting(LogEntry::getLevel).containsExactly("DEBUG", "INFO");
        assertThat(sent.get(1).getData().getBytes()).containsExactly(1);
        assertThat(sent.get(1).getData().getContentType()).isEqualTo("application/octet-stream");
    }

    @Test
    void errorsWithAndWithoutDetails() {
        // A throwable gives an entry named by its simple class name with error details; a name and
        // text give no error details and put the text in data.
        logger.error(new IllegalStateException("disk full"));
        logger.error("rejected", "order 1");
        assertThat(sent).extracting(LogEntry::getType, LogEntry::getLevel, LogEntry::getName)
                .containsExactly(tuple("ERROR", "ERROR", "IllegalStateException"), tuple("ERROR", "ERROR", "rejected"));
        assertThat(sent.get(0).getError().getMessage()).isEqualTo("disk full");
        assertThat(sent.get(1).getError()).isNull();
        assertThat(sent.get(1).getData().getText()).isEqualTo("order 1");
    }

    @Test
    void endOnlyForActiveUseCase() {
        // With no active use case, end sends nothing.
        logger.end();
        assertThat(sent).isEmpty();
        logger.initAsNew("order");
        logger.end();
        assertThat(sent).extracting(LogEntry::getType, LogEntry::getUseCase, LogEntry::getMessage).containsExactly(tuple("END", "order", null));
    }

    @Test
    void logDoesNotWaitForTheSend() {
        // The sender never completes, so info must return without waiting for it; the preemptive
        // timeout stops the test after five seconds.
        MDCCaseLogger pending = new MDCCaseLogger(entry -> Mono.never(), "shop", "7");
        assertTimeoutPreemptively(Duration.ofSeconds(5), () -> pending.info("slow"));
    }

}
