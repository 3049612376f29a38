/*
 * Result of a scaffolding run: generated config URIs, errors, and extra information as lists keyed
 * by string. The nested builder collects errors and URIs into lists, then copies its references
 * into a new response.
 */
package org.mule.dx.contributions.scaffolding.model;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ScaffoldResponse {

  private List<String> muleConfigUris;

  private List<ScaffoldError> scaffoldErrors;

  private Map<String, List<String>> additionalInformation;

  public List<ScaffoldError> getScaffoldErrors() {
    return scaffoldErrors;
  }

  public void setScaffoldErrors(List<ScaffoldError> scaffoldErrors) {
    this.scaffoldErrors = scaffoldErrors;
  }

  public Map<String, List<String>> getAdditionalInformation() {
    return additionalInformation;
  }

  public List<String> getmuleConfigUris() {
    return muleConfigUris;
  }

  public void setmuleConfigUris(List<String> muleConfigUris) {
    this.muleConfigUris = muleConfigUris;
  }

  public void setAdditionalInformation(Map<String, List<String>> additionalInformation) {
    this.additionalInformation = additionalInformation;
  }


  /**
   * Both lists start empty, so a build with no calls gives empty URI and error lists but null
   * additionalInformation.
   */
  public static class ScaffoldResponseBuilder {

    private List<String> muleConfigUris = new ArrayList<>();

    private List<ScaffoldError> scaffoldErrors = new ArrayList<>();

    private Map<String, List<String>> additionalInformation;

    public ScaffoldResponseBuilder withMuleConfigUri(String muleConfigUri) {
      muleConfigUris.add(muleConfigUri);
      return this;
    }

    public ScaffoldResponseBuilder withError(ScaffoldError error) {
      scaffoldErrors.add(error);
      return this;
    }

    public ScaffoldResponseBuilder withMuleConfigUris(List<String> muleConfigUris) {
      // The caller's list replaces the builder's own list. Later withMuleConfigUri calls add to
      // that passed list.
      this.muleConfigUris = muleConfigUris;
      return this;
    }

    public ScaffoldResponseBuilder withAdditionalInformation(Map<String, List<String>> additionalInformation) {
      this.additionalInformation = additionalInformation;
      return this;
    }

    public ScaffoldResponse build() {
      // The builder's lists are handed over by reference, so builder calls after build also change
      // the built response.
      ScaffoldResponse response = new ScaffoldResponse();
      response.setmuleConfigUris(muleConfigUris);
      response.setScaffoldErrors(scaffoldErrors);
      response.setAdditionalInformation(additionalInformation);
      return response;
    }
  }
}
