package org.mule.dx.contributions.scaffolding;

import org.mule.dx.platform.api.graphql.GraphQlClient;

/**
 * A dependency the scaffolder asks for, kept at the version it names.
 */
public class GenericDependency extends Dependency {

  private final String groupId;
  private final String artifactId;
  private final String version;
  private final String classifier;

  public GenericDependency(GraphQlClient client, String groupId, String artifactId, String version, String classifier) {
    super(client);
    this.groupId = groupId;
    this.artifactId = artifactId;
    this.version = version;
    this.classifier = classifier;
  }

  @Override
  public String groupId() {
    return groupId;
  }

  @Override
  public String artifactId() {
    return artifactId;
  }

  @Override
  public String getDefaultVersion() {
    return version;
  }

  /**
   * The scaffolder names the version to use, so the catalogue is not asked.
   */
  @Override
  public String version() {
    return version;
  }

  @Override
  public String classifier() {
    return classifier;
  }

  @Override
  public String scope() {
    return null;
  }
}
