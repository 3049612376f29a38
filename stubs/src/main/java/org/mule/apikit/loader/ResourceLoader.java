package org.mule.apikit.loader;

import java.io.InputStream;

/**
 * Stand-in for the API parser's resource loader: reads an API's files by name.
 */
public interface ResourceLoader {

  /**
   * The named resource, or null when there is none.
   */
  InputStream getResourceAsStream(String name);
}
