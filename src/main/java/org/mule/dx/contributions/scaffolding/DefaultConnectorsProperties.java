/*
 * Keeps a static map of connector versions keyed by groupId:artifactId. The map is filled once,
 * when the class loads, from default-connectors.properties on the classpath. A load failure is
 * only logged and leaves the map empty. Unknown pairs fall back to 0.0.0.
 */
package org.mule.dx.contributions.scaffolding;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class DefaultConnectorsProperties {

    private static final Logger logger = LoggerFactory.getLogger(DefaultConnectorsProperties.class);

    private static final String PROPERTIES_FILE = "default-connectors.properties";

    private static final String MISSING_VERSION = "0.0.0";

    /**
     * Never cleared, so any later load adds to it and overwrites matching keys.
     */
    private static final Map<String, String> connectorVersions = new HashMap<>();

    static {
        try {
            loadPropertiesFromFile(PROPERTIES_FILE);
        } catch (IOException e) {
            logger.error("Error loading " + PROPERTIES_FILE + ": {}", e.getMessage());
        }
    }

    public static void loadPropertiesFromFile(String propertiesFile) throws IOException {
        try (InputStream input = DefaultConnectorsProperties.class.getClassLoader().getResourceAsStream(propertiesFile)) {
            // getResourceAsStream gives null for a missing resource, so that case is raised as an
            // IOException here.
            if (input == null) {
                throw new IOException("Could not find " + propertiesFile);
            }
            loadProperties(input);
        }
    }

    public static void loadProperties(InputStream input) throws IOException {
        Properties props = new Properties();
        props.load(input);

        // Comma-separated entries of the form groupId:artifactId:version
        String allDeps = props.getProperty("all");
        if (allDeps != null) {
            for (String dep : allDeps.split(",")) {
                // For example, org.mule.connectors:mule-http-connector:1.2.3 splits into three
                // parts and stores 1.2.3 under org.mule.connectors:mule-http-connector. Entries
                // with any other part count are skipped, and a repeated key keeps the last entry.
                String[] parts = dep.trim().split(":");
                if (parts.length == 3) {
                    connectorVersions.put(parts[0] + ":" + parts[1], parts[2]);
                }
            }
        }
    }

    public static String getVersion(String groupId, String artifactId) {
        String key = groupId + ":" + artifactId;
        return connectorVersions.getOrDefault(key, MISSING_VERSION);
    }
}
