package org.mule.dx.platform.host;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.Injector;
import com.google.inject.Key;
import com.google.inject.Module;
import com.google.inject.TypeLiteral;

import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Future;

import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.mule.dx.platform.api.MuleDXModule;
import org.mule.dx.platform.api.WorkspaceManager;
import org.mule.dx.platform.api.graphql.GraphQlClient;
import org.mule.dx.platform.api.protocol.ClientAware;
import org.mule.dx.platform.api.protocol.ProtocolHandler;
import org.pf4j.DefaultPluginManager;
import org.pf4j.PluginManager;

/**
 * Stand-in for the host platform's start: loads the plug-in jar with pf4j, installs its module
 * beside the host's own bindings, and serves the service of its "mule-dx-apikit" protocol handler
 * with JSON-RPC over standard input and output until the client closes the stream.
 *
 * <p>Arguments: the plug-in jar, then the workspace folder, whose sub-folders are the projects.
 */
public final class Host {

  private Host() {}

  public static void main(String[] args) throws Exception {
    PluginManager pluginManager = new DefaultPluginManager();
    String pluginId = pluginManager.loadPlugin(Path.of(args[0]));
    pluginManager.startPlugin(pluginId);

    List<Module> modules = new ArrayList<>(pluginManager.getExtensions(MuleDXModule.class, pluginId));
    modules.add(hostModule(Path.of(args[1])));
    Injector injector = Guice.createInjector(modules);

    serve(injector, System.in, System.out).get();
    pluginManager.stopPlugins();
    System.exit(0);
  }

  /**
   * Serves the service of the injector's "mule-dx-apikit" protocol handler over the streams and
   * hands the remote client to the bound {@link ClientAware}; the future ends with the input.
   */
  public static Future<Void> serve(Injector injector, InputStream input, OutputStream output) {
    ProtocolHandler handler = injector.getInstance(new Key<Map<String, ProtocolHandler>>() {}).get("mule-dx-apikit");
    Launcher<Object> launcher = new Launcher.Builder<Object>()
        .setLocalService(handler.createService(List.of()))
        .setRemoteInterface(handler.getClientInterface())
        .setInput(input)
        .setOutput(output)
        .create();
    injector.getInstance(ClientAware.class).connect(launcher.getRemoteProxy());
    return launcher.startListening();
  }

  /**
   * The host's own bindings: the workspace and the asset catalogue's client.
   */
  public static Module hostModule(Path workspace) {
    return new AbstractModule() {

      @Override
      protected void configure() {
        bind(WorkspaceManager.class).toInstance(new FolderWorkspaceManager(workspace));
        bind(GraphQlClient.class).toInstance(new LocalRepositoryGraphQlClient(Path.of(System.getProperty("maven.repo.local",
            System.getProperty("user.home") + "/.m2/repository"))));
      }
    };
  }
}
