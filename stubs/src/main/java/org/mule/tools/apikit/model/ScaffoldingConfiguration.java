package org.mule.tools.apikit.model;

import java.util.List;

import org.mule.apikit.model.ApiSpecification;

/**
 * Stand-in for the REST scaffolder's input: the parsed API and the project's existing configs.
 */
public class ScaffoldingConfiguration {

  private final ApiSpecification api;
  private final List<MuleConfig> muleConfigurations;

  private ScaffoldingConfiguration(ApiSpecification api, List<MuleConfig> muleConfigurations) {
    this.api = api;
    this.muleConfigurations = muleConfigurations;
  }

  public ApiSpecification getApi() {
    return api;
  }

  public List<MuleConfig> getMuleConfigurations() {
    return muleConfigurations;
  }

  public static class Builder {

    private ApiSpecification api;
    private List<MuleConfig> muleConfigurations = List.of();

    public Builder withApi(ApiSpecification api) {
      this.api = api;
      return this;
    }

    public Builder withMuleConfigurations(List<MuleConfig> muleConfigurations) {
      this.muleConfigurations = muleConfigurations;
      return this;
    }

    public ScaffoldingConfiguration build() {
      return new ScaffoldingConfiguration(api, muleConfigurations);
    }
  }
}
