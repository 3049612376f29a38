package org.mule.apikit.scaffolding.internal.error;

/**
 * A template could not be run.
 */
public class TemplateEngineError extends Exception {

  public TemplateEngineError(String message, Throwable cause) {
    super(message, cause);
  }
}
