package org.mule.apikit.scaffolding.api;

/**
 * Scaffolds the Mule configs of an API from the templates of a configuration.
 */
public interface Scaffolder {

  ScaffoldingResult scaffold(ScaffoldingConfig scaffoldingConfig);

  /**
   * Scaffolds the MUnit suite of the API from the configuration's MUnit template.
   */
  ScaffoldingResult scaffoldMunitTestSuite(ScaffoldingConfig scaffoldingConfig);
}
