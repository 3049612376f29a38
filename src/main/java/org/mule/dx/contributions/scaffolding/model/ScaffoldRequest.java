/*
 * Mutable bean holding the project id and API URI of a scaffolding request; both stay null until
 * set.
 */
package org.mule.dx.contributions.scaffolding.model;

public class ScaffoldRequest {

  private String projectId;

  private String apiUri;

  public String getApiUri() {
    return apiUri;
  }

  public void setApiUri(String apiUri) {
    this.apiUri = apiUri;
  }

  public String getProjectId() {
    return projectId;
  }

  public void setProjectId(String projectId) {
    this.projectId = projectId;
  }
}
