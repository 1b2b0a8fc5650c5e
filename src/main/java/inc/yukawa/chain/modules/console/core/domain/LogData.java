package inc.yukawa.chain.modules.console.core.domain;

/**
 * Data of a log entry: either a text or bytes with their content type.
 */
public class LogData {

    /**
     * Only one form is filled: a text entry leaves bytes and content type null, and a byte entry
     * leaves text null.
     */
    private String text;
    private byte[] bytes;
    private String contentType;

    public LogData(String text) {
        this.text = text;
    }

    public LogData(byte[] bytes, String contentType) {
        this.bytes = bytes;
        this.contentType = contentType;
    }

    public String getText() {
        return text;
    }

    public byte[] getBytes() {
        return bytes;
    }

    public String getContentType() {
        return contentType;
    }

}
