package org.mule.apikit.model.api;

import org.mule.apikit.loader.ResourceLoader;

/**
 * Stand-in for the API parser's reference to an API: its location and the loader that reads it.
 */
public class ApiReference {

  private final String location;
  private final ResourceLoader resourceLoader;

  private ApiReference(String location, ResourceLoader resourceLoader) {
    this.location = location;
    this.resourceLoader = resourceLoader;
  }

  public static ApiReference create(String location, ResourceLoader resourceLoader) {
    return new ApiReference(location, resourceLoader);
  }

  public String getLocation() {
    return location;
  }

  public ResourceLoader getResourceLoader() {
    return resourceLoader;
  }
}
