package org.mule.apikit.scaffolding.internal.property.domain;

/**
 * The connector that serves one protocol of an AsyncAPI's servers.
 */
public class ProtocolProperty {

    String groupId;

    String artifactId;

    String version;

    public ProtocolProperty() {
    }

    public String getGroupId() {
        return groupId;
    }

    public String getArtifactId() {
        return artifactId;
    }

    public String getVersion() {
        return version;
    }
}
