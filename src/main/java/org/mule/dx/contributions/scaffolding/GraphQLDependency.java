/*
 * Coordinates for the GraphQL module as a mule-plugin dependency in group org.mule.modules, with a
 * fixed default version and a null scope.
 */
package org.mule.dx.contributions.scaffolding;

import org.mule.dx.platform.api.graphql.GraphQlClient;

public class GraphQLDependency extends Dependency {

  public GraphQLDependency(GraphQlClient client) {
    super(client);
  }

  @Override
  public String groupId() {
    return "org.mule.modules";
  }

  @Override
  public String artifactId() {
    return "mule-graphql-module";
  }

  @Override
  public String getDefaultVersion() {
    // Fixed in code rather than read from DefaultConnectorsProperties.
    return "1.0.0";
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
