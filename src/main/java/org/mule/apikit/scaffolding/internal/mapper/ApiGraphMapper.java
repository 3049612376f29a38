package org.mule.apikit.scaffolding.internal.mapper;

import static java.nio.charset.StandardCharsets.UTF_8;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import org.mule.apikit.loader.ResourceLoader;
import org.mule.dx.contributions.utils.ResourceLoaderFactory;

/**
 * Reads the API at a location into the graph that the templates read.
 */
public interface ApiGraphMapper {

  ApiGraphResult map(String apiLocation);

  /**
   * The text of the API at a resource:: location.
   */
  static String read(String apiLocation) throws IOException {
    ResourceLoader loader = ResourceLoaderFactory.getResourceLoader(apiLocation);
    try (InputStream input = loader == null ? null : loader.getResourceAsStream(apiLocation)) {
      if (input == null) {
        throw new FileNotFoundException("Unable to read " + apiLocation);
      }
      return new String(input.readAllBytes(), UTF_8);
    }
  }
}
