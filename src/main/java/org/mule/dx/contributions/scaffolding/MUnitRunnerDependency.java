/*
 * MUnit runner dependency with mule-plugin classifier in test scope and a fixed default version;
 * it shares group and version with MUnitToolsDependency and differs only in artifact id.
 */
package org.mule.dx.contributions.scaffolding;

import org.mule.dx.platform.api.graphql.GraphQlClient;

public class MUnitRunnerDependency extends Dependency {

    public MUnitRunnerDependency(GraphQlClient client) {
        super(client);
    }

    @Override
    public String groupId() {
        return "com.mulesoft.munit";
    }

    @Override
    public String artifactId() {
        return "munit-runner";
    }

    @Override
    public String getDefaultVersion() {
        return "2.3.9";
    }

    @Override
    public String classifier() {
        return "mule-plugin";
    }

    @Override
    public String scope() {
        return "test";
    }
}
