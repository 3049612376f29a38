/*
 * Guice module that wires the APIKit contribution. It binds the scaffolding service and
 * ClientAware interfaces to their implementations. It also contributes a protocol handler into a
 * string-keyed map under mule-dx-apikit.
 */
package org.mule.dx.contributions;

import com.google.inject.Inject;
import com.google.inject.Injector;
import com.google.inject.multibindings.ProvidesIntoMap;
import com.google.inject.multibindings.StringMapKey;

import org.mule.dx.contributions.jsonrpc.ApikitProtocolHandler;
import org.mule.dx.contributions.jsonrpc.ApikitServiceImpl;
import org.mule.dx.contributions.jsonrpc.ScaffoldingService;
import org.mule.dx.contributions.scaffolding.ScaffoldingServiceImpl;
import org.mule.dx.platform.api.MuleDXModule;
import org.mule.dx.platform.api.protocol.ClientAware;
import org.mule.dx.platform.api.protocol.ProtocolHandler;

public class MuleDxApikitComponentModule extends MuleDXModule {

  @Override
  protected void configure() {
    binder().bind(ScaffoldingService.class).to(ScaffoldingServiceImpl.class);
    // ApikitServiceImpl is annotated @Singleton, so the instance that receives the client through
    // connect is the same one that ApikitProtocolHandler returns.
    binder().bind(ClientAware.class).to(ApikitServiceImpl.class);
  }

  @ProvidesIntoMap
  @Inject
  @StringMapKey("mule-dx-apikit")
  public ProtocolHandler protocolHandler(Injector injector) {
    // Obtained from the injector so that the handler's field injection runs.
    return injector.getInstance(ApikitProtocolHandler.class);
  }
}
