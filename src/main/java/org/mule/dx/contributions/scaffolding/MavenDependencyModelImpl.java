/*
 * Maven dependency model whose coordinates are plain fields. It is built either from an explicit
 * group, artifact and version, or by copying another model's getters. toMavenNativeModel converts
 * it into an Apache Maven Dependency. getScope, getId, getSystemID and getLocation return null no
 * matter how the model was built, and getDependencies returns an empty list.
 */
package org.mule.dx.contributions.scaffolding;

import java.net.URI;
import java.util.Collection;
import java.util.Collections;
import java.util.Optional;

import org.mule.dx.platform.api.dependency.DependencyModel;
import org.mule.dx.platform.api.maven.MavenDependencyModel;
import org.mule.maven.pom.parser.api.model.BundleScope;

public class MavenDependencyModelImpl implements MavenDependencyModel {

    public static final String EVENTED_API = "evented-api";
    public static final String FAT_EVENTED_API = "fat-evented-api";

    String groupId;
    String artifactId;
    String version;
    String baseVersion;

    String scope = null;

    /**
     * Empty after the three-argument constructor until setClassifier is called.
     */
    Optional<String> classifier = Optional.empty();

    String type;

    /**
     * Leaves baseVersion and type unset, and the classifier empty.
     */
    public MavenDependencyModelImpl(String groupId, String artifactId, String version) {
        this.groupId = groupId;
        this.artifactId = artifactId;
        this.version = version;
    }

    /**
     * Copies coordinates, base version, type and classifier, taking the source's classifier
     * Optional as returned.
     */
    public MavenDependencyModelImpl(MavenDependencyModel mavenDependencyModel) {
        this.groupId = mavenDependencyModel.getGroupId();
        this.artifactId = mavenDependencyModel.getArtifactId();
        this.version = mavenDependencyModel.getVersion();
        this.baseVersion = mavenDependencyModel.getBaseVersion();
        this.type = mavenDependencyModel.getType();
        this.classifier = mavenDependencyModel.getClassifier();
    }

    @Override
    public String getGroupId() {
        return groupId;
    }

    @Override
    public String getArtifactId() {
        return artifactId;
    }

    @Override
    public String getBaseVersion() {
        return baseVersion;
    }

    @Override
    public String getType() {
        return type;
    }

    @Override
    public Optional<String> getClassifier() {
        return classifier;
    }

    public BundleScope getScope() {
        return null;
    }

    /**
     * Builds a new Maven Dependency on each call; an empty classifier becomes null, and the scope
     * is set to null whatever this model holds.
     */
    public org.apache.maven.model.Dependency toMavenNativeModel() {
        org.apache.maven.model.Dependency dependency = new org.apache.maven.model.Dependency();
        dependency.setGroupId(getGroupId());
        dependency.setArtifactId(getArtifactId());
        dependency.setVersion(getVersion());
        dependency.setClassifier(getClassifier().orElse(null));
        dependency.setScope(null);
        // The type is copied as is, so it stays null for models made with the three-argument
        // constructor.
        dependency.setType(getType());
        return dependency;
    }

    public String getId() {
        return null;
    }

    @Override
    public Collection<DependencyModel> getDependencies() {
        return Collections.emptyList();
    }

    public String getSystemID() {
        return null;
    }

    @Override
    public String getVersion() {
        return version;
    }

    public URI getLocation() {
        return null;
    }

    /**
     * Wraps the value with ofNullable, so passing null resets the classifier to empty rather than
     * storing null.
     */
    public void setClassifier(String cls) {
        this.classifier = Optional.ofNullable(cls);
    }
}
