package org.mule.tools.apikit.model;

/**
 * Stand-in for the REST scaffolder's error.
 */
public class ScaffoldingError {

  private final String reason;

  public ScaffoldingError(String reason) {
    this.reason = reason;
  }

  public String getReason() {
    return reason;
  }
}
