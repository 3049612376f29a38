package org.mule.apikit.scaffolding.api;

import java.io.InputStream;
import java.util.List;
import java.util.Map;

/**
 * The files a scaffolding run gives, keyed by their path relative to the project, the
 * dependencies they need and extra information for the caller; or, when it fails, its errors.
 */
public record ScaffoldingResult(boolean success, List<ScaffoldingError> errors, Map<String, InputStream> generatedMuleXmls,
                                Map<String, InputStream> generatedPropertiesFiles, List<ScaffoldingDependency> dependencies,
                                Map<String, List<String>> additionalInformation) {

  public static ScaffoldingResult failure(List<ScaffoldingError> errors) {
    return new ScaffoldingResult(false, errors, Map.of(), Map.of(), List.of(), Map.of());
  }
}
