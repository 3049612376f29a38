package org.mule.tools.apikit.model;

/**
 * Stand-in for the REST scaffolder's Mule runtime edition.
 */
public enum RuntimeEdition {
  CE, EE
}
