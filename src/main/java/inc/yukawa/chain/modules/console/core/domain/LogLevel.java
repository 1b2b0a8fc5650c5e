package inc.yukawa.chain.modules.console.core.domain;

/**
 * Level of a log entry.
 */
public enum LogLevel {
    /**
     * Sent as their names in LogEntry.level, for example WARN from warn.
     */
    DEBUG, INFO, WARN, ERROR
}
