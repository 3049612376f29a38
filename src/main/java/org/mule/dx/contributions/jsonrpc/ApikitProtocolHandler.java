/*
 * Protocol handler pairing the APIKit client interface with its service; createService ignores its
 * arguments and returns the injected ApikitServiceImpl every time.
 */
package org.mule.dx.contributions.jsonrpc;

import com.google.inject.Inject;

import java.util.List;

import org.mule.dx.platform.api.protocol.ProtocolHandler;

public class ApikitProtocolHandler implements ProtocolHandler<APIKitClient, ApikitService> {

    @Inject
    ApikitServiceImpl apikitService;

    @Override
    public ApikitService createService(List arguments) {
        return apikitService;

    }

    @Override
    public Class<APIKitClient> getClientInterface() {
        return APIKitClient.class;
    }
}
