/*
 * Coordinates for the gRPC connector as a mule-plugin dependency, with a fixed default version and
 * a null scope.
 */
package org.mule.dx.contributions.scaffolding;

import org.mule.dx.platform.api.graphql.GraphQlClient;

public class GrpcDependency extends Dependency {

  public GrpcDependency(GraphQlClient client) {
    super(client);
  }

  @Override
  public String groupId() {
    // Unlike the module dependencies, this uses the com.mulesoft.connectors group.
    return "com.mulesoft.connectors";
  }

  @Override
  public String artifactId() {
    return "mule-grpc-connector";
  }

  @Override
  public String getDefaultVersion() {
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
