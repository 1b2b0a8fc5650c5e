package inc.yukawa.chain.modules.console.core.domain;

/**
 * Type of a log entry within its use case.
 */
public enum LogEntryType {
    /**
     * Sent as their names in LogEntry.type, so renaming one changes the records.
     */
    STEP, ERROR, END
}
