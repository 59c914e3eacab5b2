/*
 * Sets up logging for the application when the class loads: commons-logging is pointed at Log4J,
 * and log4j is configured from a properties file on the classpath. Other classes get their loggers
 * through getLogger, so the first such static field anywhere triggers this setup.
 */
package lorlenex.utils;

import java.util.Properties;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.impl.Log4JLogger;
import org.apache.commons.logging.impl.LogFactoryImpl;
import org.apache.log4j.PropertyConfigurator;

import lorlenex.bugtracker.BugTracker;

/**
 * Log factory.
 * <p/>
 * Initialize Apache Commons and Log4j.
 */
public class LogFactory {

    public final static String LOG4J_PROPERTIES_PATH = "lorlenex/resources/log4j.properties";

    private static final org.apache.commons.logging.LogFactory LOG_FACTORY = new LogFactoryImpl();

    static {
        LOG_FACTORY.setAttribute("org.apache.commons.logging.Log", Log4JLogger.class.getName());
        Properties props = new Properties();
        try {
            // When loading fails, the error goes to BugTracker and log4j is still configured,
            // using whatever properties were loaded.
            props.load(ResourceLoader.getResourceAsInputStream(LOG4J_PROPERTIES_PATH));
        } catch (Exception e) {
            BugTracker.getInstance().reportError("Error initializing Logger", LogFactory.class, e);
        }
        PropertyConfigurator.configure(props);
    }

    /**
     * <bold>Not in use.</bold>
     */
    private LogFactory() {
    }

    /**
     * Get Apache Logger
     *
     * @param clazz class name for the logger.
     * @return Logger
     */
    public static Log getLogger(Class clazz) {
        // Returns a commons-logging Log backed by Log4J, named after the given class.
        return LOG_FACTORY.getInstance(clazz);
    }

}
