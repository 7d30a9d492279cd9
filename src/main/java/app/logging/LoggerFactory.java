/*
 * Creates one instance of each logger variant when the class loads and returns the same debug and
 * verbose instances on every call; Log2 starts from the debug one.
 */
package app.logging;

public abstract class LoggerFactory {
    private static final Logger noOpLogger = new NoOpLogger();
    private static final Logger verboseLogger = new VerboseLogger();
    private static final Logger debugLogger = new DebugLogger();
    private static final Logger productionLogger = new ProductionLogger();
    private static final BufferedLogger bufferedLogger = new BufferedLogger();

    public static Logger debugLogger() {
        return debugLogger;
    }

    public static Logger verboseLogger() {
        return verboseLogger;
    }

}
