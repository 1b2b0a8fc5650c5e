/*
 * Copies a throwable into three strings when it is built, so an entry can carry its details after
 * the throwable itself is gone.
 */
package inc.yukawa.chain.modules.console.core.domain;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Error details of a log entry, taken from a throwable.
 */
public class LogError {

    private String type;
    private String message;
    private String stackTrace;

    /**
     * A null throwable fails with NullPointerException at getClass.
     */
    public LogError(Throwable t) {
        this.type = t.getClass().getName();
        this.message = t.getMessage();
        StringWriter trace = new StringWriter();
        // The printed trace opens with the throwable's own text, which the Kafka test checks
        // against the type.
        t.printStackTrace(new PrintWriter(trace));
        this.stackTrace = trace.toString();
    }

    public String getType() {
        return type;
    }

    public String getMessage() {
        return message;
    }

    public String getStackTrace() {
        return stackTrace;
    }

}
