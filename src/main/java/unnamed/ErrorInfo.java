package unnamed;

/**
 * An SDK error to report: its type, message and source.
 */
public class ErrorInfo extends ReportBean {
    /**
     * All fields may stay null. Nothing here fills in defaults.
     */
    public String type;
    public String message;
    public String source;
}
