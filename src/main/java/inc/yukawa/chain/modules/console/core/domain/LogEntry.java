/*
 * Mutable bean holding one entry of a use case; every field starts null and is filled through its
 * setters, so an entry built by hand keeps null type and level, as the Kafka test expects. Type
 * and level are plain strings that the tests compare with the constant names of LogEntryType and
 * LogLevel, such as "STEP" and "WARN". The JSON records read in the Kafka test carry these fields
 * under their getter names, for example /data/text and /error/stackTrace.
 */
package inc.yukawa.chain.modules.console.core.domain;

import java.time.Instant;

/**
 * Log entry of a use case: a step, an error or its end.
 */
public class LogEntry {

    /**
     * Groups the entries of one use case; the Kafka test expects it as the record key, and the DAO
     * sender refuses an entry without it.
     */
    private String useCaseId;
    private String useCase;
    /**
     * Id of the enclosing use case; MDCCaseLoggerTest expects the outer id here after a nested
     * initAsNew.
     */
    private String parentUseCaseId;
    private String type;
    private String level;
    private String endpoint;
    private String username;
    /**
     * Step name; for an error logged from a throwable the tests expect its simple class name, such
     * as "IllegalStateException".
     */
    private String name;
    private String transaction;
    /**
     * Name of the thread that logged the entry, as the tests expect.
     */
    private String thread;
    /**
     * Formatted text, e.g. "step {} of {}" with 1 and 2 gives "step 1 of 2"; null on an END entry.
     */
    private String message;
    private String appName;
    private String appId;
    private String requestUri;
    private Instant time;
    /**
     * Set only for errors logged from a throwable; null for an error given by name and text.
     */
    private LogError error;
    private LogData data;

    public String getUseCaseId() {
        return useCaseId;
    }

    public void setUseCaseId(String useCaseId) {
        this.useCaseId = useCaseId;
    }

    public String getUseCase() {
        return useCase;
    }

    public void setUseCase(String useCase) {
        this.useCase = useCase;
    }

    public String getParentUseCaseId() {
        return parentUseCaseId;
    }

    public void setParentUseCaseId(String parentUseCaseId) {
        this.parentUseCaseId = parentUseCaseId;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getLevel() {
        return level;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTransaction() {
        return transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    public String getThread() {
        return thread;
    }

    public void setThread(String thread) {
        this.thread = thread;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getRequestUri() {
        return requestUri;
    }

    public void setRequestUri(String requestUri) {
        this.requestUri = requestUri;
    }

    public Instant getTime() {
        return time;
    }

    public void setTime(Instant time) {
        this.time = time;
    }

    public LogError getError() {
        return error;
    }

    public void setError(LogError error) {
        this.error = error;
    }

    public LogData getData() {
        return data;
    }

    public void setData(LogData data) {
        this.data = data;
    }

}
