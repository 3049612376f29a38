package org.mule.apikit.scaffolding.api;

/**
 * A dependency the scaffolded configs need: groupId:artifactId:version and its classifier.
 */
public record ScaffoldingDependency(String gavCoordinate, String classifier) {
}
