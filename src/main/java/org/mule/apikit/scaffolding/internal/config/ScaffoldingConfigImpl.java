package org.mule.apikit.scaffolding.internal.config;

import java.io.InputStream;
import java.util.Map;
import java.util.Set;

import org.mule.apikit.scaffolding.api.ScaffoldingConfig;

/**
 * The configuration of one scaffolding run over a project: the API, the project's folder, its Mule
 * configs and resources (relative to that folder) and the templates to render.
 */
public class ScaffoldingConfigImpl implements ScaffoldingConfig {

  private final String apiLocation;
  private final String projectBasePath;
  private final Set<String> muleConfigs;
  private final Set<String> resources;
  private final Map<String, InputStream> templates;

  public ScaffoldingConfigImpl(String apiLocation, String projectBasePath, Set<String> muleConfigs, Set<String> resources,
                               Map<String, InputStream> templates) {
    this.apiLocation = apiLocation;
    this.projectBasePath = projectBasePath;
    this.muleConfigs = muleConfigs;
    this.resources = resources;
    this.templates = templates;
  }

  @Override
  public String getApiLocation() {
    return apiLocation;
  }

  @Override
  public Map<String, InputStream> getTemplates() {
    return templates;
  }
}
