/*
 * Defines a per-use-case logger whose many convenience overloads all funnel into two abstract
 * calls: step(LogLevel, ...) for debug, info and warn entries, and the eight-argument error(...)
 * for errors. Each shorter overload fills its missing trailing arguments with null and forwards to
 * the next longer one, so endpoint, contentType, message and args stay null or empty unless given.
 * Entries built elsewhere go through log, which fires logAsync without waiting.
 */
package inc.yukawa.chain.modules.console.client;

import inc.yukawa.chain.modules.console.core.domain.LogEntry;
import inc.yukawa.chain.modules.console.core.domain.LogLevel;

import java.util.Map;

import reactor.core.publisher.Mono;
import reactor.core.scheduler.Schedulers;

/**
 * Console usecase logger.
 */
public interface CaseLogger {

    /**
     * Initializes the logger from given map.
     * @param context context
     */
    void init(Map<String, String> context);

    /**
     * Initializes a new use case.
     * @param useCase use case name
     */
    void initAsNew(String useCase);

    /**
     * The getters expose the context of the current use case; in MDCCaseLogger they read the
     * calling thread's MDC and return null for unset keys.
     */
    String getUseCaseId();

    String getUsername();

    String getParentUseCaseId();

    String getUseCase();

    String getRequestUri();

    /**
     * Abstract sink for errors; every error overload ends here, with contentType null unless it
     * was passed.
     */
    void error(String name, String transaction, String endpoint, Object data, String contentType, Throwable t, String message, Object... args);

    /**
     * Abstract sink for DEBUG, INFO and WARN entries; the level is the only thing the three
     * families change.
     */
    void step(LogLevel level, String name, String transaction, String endpoint, Object data, String contentType, String message, Object... args);

    /**
     * Closes the current use case; MDCCaseLogger emits an END entry only when a use case id is
     * set.
     */
    void end();

    /**
     * With a bare null, Java picks the (String, String) overload because String is more specific
     * than Object, so this passes null as the transaction.
     */
    default void debug(String name) {
        debug(name, null);
    }

    default void debug(String name, Object data) {
        debug(name, null, data);
    }

    /**
     * A String second argument binds here as a transaction, not as data. To log a String as data,
     * use the three-argument form with a null transaction. The same holds for info, warn and step.
     */
    default void debug(String name, String transaction) {
        debug(name, transaction, null);
    }

    default void debug(String name, String transaction, Object data) {
        debug(name, transaction, data, null);
    }

    /**
     * args is forwarded as the existing array, so it reaches the longer overload as the varargs
     * parameter itself and not as a single element.
     */
    default void debug(String name, String transaction, Object data, String message, Object... args) {
        debug(name, transaction, null, data,  message, args);
    }

    default void debug(String name, String transaction, String endpoint, Object data, String message, Object... args) {
        debug(name, transaction, endpoint, data, null,  message, args);
    }

    default void debug(String name, String transaction, String endpoint, Object data, String contentType, String message, Object... args) {
        step(LogLevel.DEBUG, name, transaction, endpoint, data, contentType,  message, args);
    }

    default void info(String name) {
        info(name, null);
    }

    default void info(String name, Object data) {
        info(name, null, data);
    }

    default void info(String name, String transaction) {
        info(name, transaction, null);
    }

    default void info(String name, String transaction, Object data) {
        info(name, transaction, data, null);
    }

    default void info(String name, String transaction, Object data, String message, Object... args) {
        info(name, transaction, null, data,  message, args);
    }

    default void info(String name, String transaction, String endpoint, Object data, String message, Object... args) {
        info(name, transaction, endpoint, data, null,  message, args);
    }

    default void info(String name, String transaction, String endpoint, Object data, String contentType, String message, Object... args) {
        step(LogLevel.INFO, name, transaction, endpoint, data, contentType,  message, args);
    }

    /**
     * The step family is an alias for info, so it always logs at INFO level.
     */
    default void step(String name) {
        info(name);
    }

    default void step(String name, Object data) {
        info(name, data);
    }

    default void step(String name, String transaction) {
        info(name, transaction);
    }

    default void step(String name, String transaction, Object data) {
        info(name, transaction, data);
    }

    default void step(String name, String transaction, Object data, String message, Object... args) {
        info(name, transaction, data, message, args);
    }

    default void step(String name, String transaction, String endpoint, Object data, String message, Object... args) {
        info(name, transaction, endpoint, data, message, args);
    }

    default void warn(String name) {
        warn(name, null);
    }

    default void warn(String name, Object data) {
        warn(name, null, data);
    }

    default void warn(String name, String transaction) {
        warn(name, transaction, null);
    }

    default void warn(String name, String transaction, Object data) {
        warn(name, transaction, data, null);
    }

    default void warn(String name, String transaction, Object data, String message, Object... args) {
        warn(name, transaction, null, data,  message, args);
    }

    default void warn(String name, String transaction, String endpoint, Object data, String message, Object... args) {
        warn(name, transaction, endpoint, data, null, message, args);
    }

    default void warn(String name, String transaction, String endpoint, Object data, String contentType, String message, Object... args) {
        step(LogLevel.WARN, name, transaction, endpoint, data, contentType,  message, args);
    }

    /**
     * Uses the exception's simple class name, e.g. IllegalStateException, as the entry name; a
     * null t throws NullPointerException here.
     */
    default void error(Throwable t) {
        error(t.getClass().getSimpleName(), t);
    }

    default void error(String name, Throwable t) {
        error(name, null, t);
    }

    /**
     * Logs an error with data but no Throwable; the null fourth argument resolves to the (String,
     * String, Object, Throwable) overload.
     */
    default void error(String name, Object data) {
        error(name, null, data, null);
    }

    default void error(String name, String transaction, Throwable t) {
        error(name, transaction, null, t);
    }

    default void error(String name, String transaction, Object data, Throwable t) {
        error(name, transaction, data, t, null);
    }

    default void error(String name, String transaction, Object data, Throwable t, String message, Object... args) {
        error(name, transaction, null, data, t, message, args);
    }

    default void error(String name, String transaction, String endpoint, Object data, Throwable t, String message, Object... args) {
        error(name, transaction, endpoint, data, null, t, message, args);
    }

    /**
     * Fire-and-forget: subscribes to logAsync on the elastic scheduler and returns at once, so the
     * caller neither waits for the send nor sees its result or failure.
     */
    default void log(LogEntry entry) {
        logAsync(entry).subscribeOn(Schedulers.elastic()).subscribe();
    }

    /**
     * Callers that need completion or errors should subscribe to this instead of calling log.
     */
    Mono<LogEntry> logAsync(LogEntry entry);

}
