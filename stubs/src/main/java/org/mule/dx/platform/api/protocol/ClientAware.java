package org.mule.dx.platform.api.protocol;

/**
 * Stand-in for the host platform's hook that hands a service the remote client once connected.
 */
public interface ClientAware<C> {

  void connect(C client);
}
