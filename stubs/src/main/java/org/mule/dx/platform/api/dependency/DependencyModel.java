package org.mule.dx.platform.api.dependency;

import java.util.Collection;

/**
 * Stand-in for the host platform's dependency model: one artifact and what it depends on.
 */
public interface DependencyModel {

  String getVersion();

  Collection<DependencyModel> getDependencies();
}
