/*
 * Loads the classpath resource application.yaml and binds it through a YAML-backed Jackson
 * ObjectMapper into an ApplicationProperty tree; each call to getProperties reads and parses the
 * resource anew.
 */
package org.mule.apikit.scaffolding.internal.property;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.yaml.YAMLFactory;

import java.io.IOException;
import java.io.InputStream;

import org.mule.apikit.scaffolding.internal.property.domain.ApplicationProperty;

public class ApplicationProperties {

    private ApplicationProperties(){ }

    public static ApplicationProperty getProperties() throws IOException {
        String propFileName = "application.yaml";
        // Try-with-resources closes the stream whether parsing succeeds or throws.
        try (InputStream inputStream = ApplicationProperties.class.getClassLoader().getResourceAsStream(propFileName)) {
            ObjectMapper objectMapper = new ObjectMapper(new YAMLFactory());
            return objectMapper.readValue(inputStream, ApplicationProperty.class);
        }
    }
}
