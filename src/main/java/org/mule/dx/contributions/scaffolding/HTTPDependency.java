/*
 * HTTP connector dependency with mule-plugin classifier and null scope. Its default version is
 * looked up in DefaultConnectorsProperties by its own group and artifact ids, and is 0.0.0 when
 * there is no entry.
 */
package org.mule.dx.contributions.scaffolding;

import org.mule.dx.platform.api.graphql.GraphQlClient;

public class HTTPDependency extends Dependency {

  public HTTPDependency(GraphQlClient client) {
    super(client);
  }

  @Override
  public String groupId() {
    return "org.mule.connectors";
  }

  @Override
  public String artifactId() {
    return "mule-http-connector";
  }

  @Override
  public String getDefaultVersion() {
    return DefaultConnectorsProperties.getVersion(groupId(), artifactId());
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
