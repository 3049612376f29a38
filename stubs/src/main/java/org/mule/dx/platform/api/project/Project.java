package org.mule.dx.platform.api.project;

import java.net.URI;
import java.util.Optional;

/**
 * Stand-in for the host platform's project: its folder and the components the host offers for it.
 */
public interface Project {

  /**
   * The project's folder, ending in a slash.
   */
  URI getLocation();

  <T> Optional<T> getComponent(Class<T> componentType);
}
