package org.mule.tools.apikit.model;

/**
 * Stand-in for the REST scaffolder's context builder.
 */
public class ScaffolderContextBuilder {

  private RuntimeEdition runtimeEdition = RuntimeEdition.CE;

  public static ScaffolderContextBuilder builder() {
    return new ScaffolderContextBuilder();
  }

  public ScaffolderContextBuilder withRuntimeEdition(RuntimeEdition runtimeEdition) {
    this.runtimeEdition = runtimeEdition;
    return this;
  }

  public ScaffolderContext build() {
    return new ScaffolderContext(runtimeEdition);
  }
}
