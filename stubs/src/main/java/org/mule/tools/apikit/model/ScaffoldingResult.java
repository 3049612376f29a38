package org.mule.tools.apikit.model;

import java.util.List;

/**
 * Stand-in for the REST scaffolder's result: the configs to write, or the errors that stopped it.
 */
public class ScaffoldingResult {

  private final List<MuleConfig> generatedConfigs;
  private final List<ScaffoldingError> errors;

  public ScaffoldingResult(List<MuleConfig> generatedConfigs, List<ScaffoldingError> errors) {
    this.generatedConfigs = generatedConfigs;
    this.errors = errors;
  }

  public boolean isSuccess() {
    return errors.isEmpty();
  }

  public List<MuleConfig> getGeneratedConfigs() {
    return generatedConfigs;
  }

  public List<ScaffoldingError> getErrors() {
    return errors;
  }
}
