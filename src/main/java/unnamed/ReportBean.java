package unnamed;

/**
 * Base of the beans the SDK reports as JSON.
 */
public class ReportBean {
}
