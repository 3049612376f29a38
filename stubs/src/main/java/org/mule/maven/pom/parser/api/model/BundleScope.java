package org.mule.maven.pom.parser.api.model;

/**
 * Stand-in for the POM parser's dependency scope; the plug-in only names the type.
 */
public enum BundleScope {
  COMPILE, PROVIDED, RUNTIME, TEST, SYSTEM
}
