/*
 * Exposes coordinates and native Maven form.
 */
package org.mule.dx.platform.api.maven;

import java.util.Optional;

import org.mule.dx.platform.api.dependency.DependencyModel;

/**
 * Stand-in for the host platform's Maven dependency.
 */
public interface MavenDependencyModel extends DependencyModel {

  String getGroupId();

  String getArtifactId();

  String getBaseVersion();

  String getType();

  Optional<String> getClassifier();

  org.apache.maven.model.Dependency toMavenNativeModel();
}
