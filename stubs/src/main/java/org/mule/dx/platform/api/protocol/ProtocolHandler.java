package org.mule.dx.platform.api.protocol;

import java.util.List;

/**
 * Stand-in for the host platform's protocol handler: creates the JSON-RPC service that the host
 * serves to a client of the given interface.
 */
public interface ProtocolHandler<C, S> {

  S createService(List arguments);

  Class<C> getClientInterface();
}
