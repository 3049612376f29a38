package org.mule.dx.contributions.scaffolding;

import java.util.List;
import java.util.Map;

import org.mule.dx.platform.api.graphql.GraphQlClient;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * A Maven dependency that scaffolding adds to a project. Its version is the newest one the asset
 * catalogue holds for its coordinates, else the fixed fallback version of
 * {@link #getDefaultVersion()}.
 */
public abstract class Dependency {

  private static final Logger logger = LoggerFactory.getLogger(Dependency.class);

  /**
   * Lists the versions of an asset, newest first.
   */
  static final String VERSIONS_QUERY = "query($groupId: String!, $assetId: String!) {"
      + " assets(groupId: $groupId, assetId: $assetId) { version } }";

  private final GraphQlClient client;

  protected Dependency(GraphQlClient client) {
    this.client = client;
  }

  public abstract String groupId();

  public abstract String artifactId();

  public abstract String getDefaultVersion();

  public abstract String classifier();

  public abstract String scope();

  /**
   * A catalogue that can't be queried gives the fallback version, as one without versions does.
   */
  public String version() {
    try {
      Map<String, Object> data = client.query(VERSIONS_QUERY, Map.of("groupId", groupId(), "assetId", artifactId()));
      List<Map<String, Object>> assets = (List<Map<String, Object>>) data.get("assets");
      if (assets != null && !assets.isEmpty()) {
        return (String) assets.get(0).get("version");
      }
    } catch (RuntimeException e) {
      logger.warn("Unable to find the versions of {}:{}", groupId(), artifactId(), e);
    }
    return getDefaultVersion();
  }
}
