/*
 * Coordinates for the APIKit module as a mule-plugin dependency in group org.mule.modules, with a
 * fixed default version and a null scope.
 */
package org.mule.dx.contributions.scaffolding;

import org.mule.dx.platform.api.graphql.GraphQlClient;

public class APIKitDependency extends Dependency {

  public APIKitDependency(GraphQlClient client) {
    super(client);
  }

  @Override
  public String groupId() {
    return "org.mule.modules";
  }

  @Override
  public String artifactId() {
    return "mule-apikit-module";
  }

  @Override
  public String getDefaultVersion() {
    // Returned as written, unlike HTTPDependency, which looks its version up.
    return "1.9.1";
  }

  @Override
  public String classifier() {
    return "mule-plugin";
  }

  @Override
  public String scope() {
    return null;
  }
}
