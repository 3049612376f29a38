/*
 * MUnit tools dependency with mule-plugin classifier in test scope and a fixed default version; it
 * shares group and version with MUnitRunnerDependency and differs only in artifact id.
 */
package org.mule.dx.contributions.scaffolding;

import org.mule.dx.platform.api.graphql.GraphQlClient;

public class MUnitToolsDependency extends Dependency {

    public MUnitToolsDependency(GraphQlClient client) {
        super(client);
    }

    @Override
    public String groupId() {
        return "com.mulesoft.munit";
    }

    @Override
    public String artifactId() {
        return "munit-tools";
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
