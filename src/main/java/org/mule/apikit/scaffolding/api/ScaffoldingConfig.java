package org.mule.apikit.scaffolding.api;

import java.io.InputStream;
import java.util.Map;

/**
 * What to scaffold: the API's location and the templates to render, keyed by the path of the file
 * each one gives, relative to the project.
 */
public interface ScaffoldingConfig {

  String getApiLocation();

  Map<String, InputStream> getTemplates();
}
