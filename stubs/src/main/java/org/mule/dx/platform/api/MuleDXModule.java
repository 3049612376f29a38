package org.mule.dx.platform.api;

import com.google.inject.AbstractModule;

import org.pf4j.ExtensionPoint;

/**
 * Stand-in for the host platform's module type: a plug-in contributes a Guice module of this type,
 * which the host installs into its injector.
 */
public abstract class MuleDXModule extends AbstractModule implements ExtensionPoint {
}
