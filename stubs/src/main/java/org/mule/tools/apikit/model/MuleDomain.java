package org.mule.tools.apikit.model;

/**
 * Stand-in for the REST scaffolder's Mule domain; the plug-in only names the type.
 */
public class MuleDomain {
}
