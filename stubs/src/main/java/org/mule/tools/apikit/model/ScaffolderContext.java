package org.mule.tools.apikit.model;

/**
 * Stand-in for the REST scaffolder's context: the runtime edition the configs are written for.
 */
public class ScaffolderContext {

  private final RuntimeEdition runtimeEdition;

  ScaffolderContext(RuntimeEdition runtimeEdition) {
    this.runtimeEdition = runtimeEdition;
  }
}
