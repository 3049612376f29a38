package org.mule.dx.contributions.scaffolding.model;

/**
 * One error of a scaffolding run: its message and the stack trace it came with.
 */
public class ScaffoldError {

  private String error;

  private String stackTrace;

  public ScaffoldError(String error, String stackTrace) {
    this.error = error;
    this.stackTrace = stackTrace;
  }

  public String getError() {
    return error;
  }

  public String getStackTrace() {
    return stackTrace;
  }
}
