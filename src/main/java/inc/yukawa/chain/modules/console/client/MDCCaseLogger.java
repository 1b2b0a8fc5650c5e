/*
 * Implements CaseLogger on top of the SLF4J MDC, which holds the use case id, parent id, use case
 * name, username and request URI per thread. Each step, error or end call first makes sure a use
 * case exists. It then copies those MDC values into a new LogEntry on the calling thread and hands
 * it to the UseCaseSender through the inherited log, which sends on another thread. Because MDC is
 * thread-bound, the context must be set with init or initAsNew on the same thread that logs.
 */
package inc.yukawa.chain.modules.console.client;

import inc.yukawa.chain.modules.console.core.domain.LogData;
import inc.yukawa.chain.modules.console.core.domain.LogEntry;
import inc.yukawa.chain.modules.console.core.domain.LogEntryType;
import inc.yukawa.chain.modules.console.core.domain.LogError;
import inc.yukawa.chain.modules.console.core.domain.LogLevel;

import java.time.Instant;
import java.util.Map;
import java.util.UUID;

import org.slf4j.MDC;
import org.slf4j.helpers.MessageFormatter;
import org.springframework.util.Assert;

import reactor.core.publisher.Mono;

/**
 * MDC based case logger.
 */
public class MDCCaseLogger implements CaseLogger {

    private UseCaseSender caseSender;

    /**
     * These are the MDC keys shared with whatever fills the map given to init; USERNAME and
     * REQUEST_URI are only read here, never set.
     */
    public static final String USERNAME = "username";
    public static final String REQUEST_URI = "requestUri";
    public static final String USE_CASE_ID = "useCaseId";
    public static final String PARENT_USE_CASE_ID = "parentUseCaseId";
    public static final String USE_CASE = "useCase";
    public static final String APP_NAME = "appName";
    public static final String APP_ID = "appId";

    private String appId;
    private String appName;

    public MDCCaseLogger(UseCaseSender caseSender, String appName, String appId) {
        Assert.notNull(caseSender, "caseSender");
        this.caseSender = caseSender;
        this.appName = appName;
        this.appId = appId;
    }

    @Override
    public void init(Map<String, String> context) {
        if(context != null) {
            // Replaces the whole MDC of this thread with the given map; a null map leaves the
            // current context untouched.
            MDC.setContextMap(context);
        }
    }

    @Override
    public String getUseCaseId() {
        return MDC.get(USE_CASE_ID);
    }

    @Override
    public String getUsername() {
        return MDC.get(USERNAME);
    }

    @Override
    public String getParentUseCaseId() {
        return MDC.get(PARENT_USE_CASE_ID);
    }

    @Override
    public String getUseCase() {
        return MDC.get(USE_CASE);
    }

    @Override
    public String getRequestUri() {
        return MDC.get(REQUEST_URI);
    }

    @Override
    public void initAsNew(String useCase) {
        // For nesting, a use case started while another is active records the old id as its
        // parent, e.g. id A becomes the parent of the new random id B.
        if(getUseCaseId() != null) {
            MDC.put(PARENT_USE_CASE_ID, getUseCaseId());
        }
        MDC.put(USE_CASE_ID, UUID.randomUUID().toString());
        // A null name keeps any previous use case name in the MDC.
        if(useCase != null) {
            MDC.put(USE_CASE, useCase);
        }
        MDC.put(APP_NAME, appName);
        MDC.put(APP_ID, appId);
    }

    public void initIfNeeded(String useCase) {
        if(getUseCaseId() == null) {
            initAsNew(useCase);
        }
    }


    @Override
    public void step(LogLevel level, String name, String transaction, String endpoint, Object data, String contentType, String message, Object... args) {
        LogEntry entry = toEntry(level, LogEntryType.STEP, name, transaction, endpoint, data, contentType, null, message, args);
        log(entry);
    }

    @Override
    public void error(String name, String transaction, String endpoint, Object data, String contentType, Throwable t, String message, Object... args) {
        LogEntry entry = toEntry(LogLevel.ERROR, LogEntryType.ERROR, name, transaction, endpoint, data, contentType, t, message, args);
        log(entry);
    }

    @Override
    public void end() {
        // Without an active use case nothing is logged, and the MDC is not cleared afterwards.
        if(getUseCaseId() != null) {
            LogEntry entry = toEntry(LogLevel.INFO, LogEntryType.END, "end", null, null, null, null, null, null);
            log(entry);
        }
    }

    @Override
    public Mono<LogEntry> logAsync(LogEntry entry) {
        return caseSender.sendAsync(entry);
    }

    private LogEntry toEntry(LogLevel level, LogEntryType type, String name, String transaction, String endpoint, Object data, String contentType, Throwable t, String message, Object... args) {
        // Starts a use case lazily, using the entry name as the use case name, when the thread has
        // none yet.
        initIfNeeded(name);
        LogEntry e = new LogEntry();
        e.setUseCaseId(getUseCaseId());
        e.setUseCase(getUseCase());
        e.setParentUseCaseId(getParentUseCaseId());
        e.setType(type.name());
        e.setLevel(level.name());
        e.setEndpoint(endpoint);
        e.setUsername(getUsername());
        e.setName(name);
        e.setTransaction(transaction);
        e.setThread(Thread.currentThread().getName());
        // Substitutes args into {} placeholders, e.g. "took {} ms" with [42] gives "took 42 ms"; a
        // null message yields a null text.
        e.setMessage(MessageFormatter.arrayFormat(message, args).getMessage());
        e.setTime(Instant.now());
        e.setAppName(appName);
        e.setAppId(appId);
        e.setRequestUri(getRequestUri());
        e.setError(t != null ? new LogError(t) : null);
        e.setData(toData(data, contentType));
        return e;
    }

    private LogData toData(Object data, String contentType) {
        if(data == null) {
            return null;
        }
        // Byte arrays are kept as binary with their content type, defaulting to
        // application/octet-stream. Anything else is stored as its toString text, and contentType
        // is ignored.
        if(data instanceof byte[]) {
            return new LogData((byte[])data, contentType != null ? contentType : "application/octet-stream");
        }

        return new LogData(data.toString());
    }

}
