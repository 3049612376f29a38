/*
 * Coordinates for the AsyncKit module as a mule-plugin dependency in group org.mule.modules, with
 * a fixed default version and a null scope.
 */
package org.mule.dx.contributions.scaffolding;

import org.mule.dx.platform.api.graphql.GraphQlClient;

public class AsyncKitDependency extends Dependency {

  public AsyncKitDependency(GraphQlClient client) {
    super(client);
  }

  @Override
  public String groupId() {
    return "org.mule.modules";
  }

  @Override
  public String artifactId() {
    return "mule-asynckit-module";
  }

  @Override
  public String getDefaultVersion() {
    // Fixed in code, so changing the default means editing this literal.
    return "1.0.5";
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
