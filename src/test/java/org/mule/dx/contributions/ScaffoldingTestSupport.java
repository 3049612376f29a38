/*
 * Each test gets a fresh temp folder holding a repository and a workspace/app project whose pom
 * declares no dependencies, plus a JSON-RPC proxy to the scaffolding service. Helpers write zipped
 * assets, rewrite the pom, request scaffolding of project app and inspect the resulting files.
 * startHost must run first, because it sets the paths and the proxy that the helpers use.
 */
package org.mule.dx.contributions;

import static java.util.concurrent.TimeUnit.SECONDS;

import com.google.inject.Guice;
import com.google.inject.Injector;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.eclipse.lsp4j.jsonrpc.Launcher;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;
import org.mule.dx.contributions.jsonrpc.ApikitService;
import org.mule.dx.contributions.scaffolding.model.ScaffoldRequest;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;
import org.mule.dx.platform.host.Host;

/**
 * Joins the module to the host's stand-in bindings as the host does, over a workspace holding the
 * project "app" and a local repository that holds the API assets, and reaches the service over
 * JSON-RPC on a loopback socket.
 */
abstract class ScaffoldingTestSupport {

  @TempDir
  Path temp;

  Path repository;

  Path project;

  private Socket clientSocket;

  private ApikitService service;

  @BeforeEach
  void startHost() throws IOException {
    repository = temp.resolve("repository");
    // Set before the injector is built, because hostModule reads maven.repo.local to point the
    // catalogue client at this repository.
    System.setProperty("maven.repo.local", repository.toString());
    project = temp.resolve("workspace/app");
    Files.createDirectories(project.resolve("src/main/mule"));
    Files.createDirectories(project.resolve("src/main/resources"));
    writePom("");
    Injector injector = Guice.createInjector(new MuleDxApikitComponentModule(), Host.hostModule(temp.resolve("workspace")));
    // Port 0 takes any free port; the client's connect completes from the backlog before accept,
    // and closing the listener afterwards leaves the connected pair open.
    try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
      clientSocket = new Socket(InetAddress.getLoopbackAddress(), server.getLocalPort());
      Socket serverSocket = server.accept();
      // serve starts the host's listener and returns a future at once, so setup continues here.
      Host.serve(injector, serverSocket.getInputStream(), serverSocket.getOutputStream());
    }
    Launcher<ApikitService> client =
        Launcher.createLauncher(new Object(), ApikitService.class, clientSocket.getInputStream(), clientSocket.getOutputStream());
    client.startListening();
    service = client.getRemoteProxy();
  }

  @AfterEach
  void stopHost() throws IOException {
    // Closing the client ends the host's input, which ends its listening future.
    clientSocket.close();
  }

  void writePom(String dependencies) throws IOException {
    Files.writeString(project.resolve("pom.xml"), "<project xmlns=\"http://maven.apache.org/POM/4.0.0\"><modelVersion>4.0.0</modelVersion>"
        + "<groupId>com.example</groupId><artifactId>app</artifactId><version>1.0.0</version>"
        + "<dependencies>" + dependencies + "</dependencies></project>");
  }

  /**
   * Writes the asset com.example:asset:1.0.0 with the given classifier, holding pairs of file name
   * and content, and gives the URI of its first file.
   */
  String asset(String asset, String classifier, String... files) throws IOException {
    Path folder = Files.createDirectories(repository.resolve("com/example").resolve(asset).resolve("1.0.0"));
    try (ZipOutputStream zip = new ZipOutputStream(Files.newOutputStream(folder.resolve(asset + "-1.0.0-" + classifier + ".zip")))) {
      // files alternates entry names and UTF-8 contents; an odd count throws on the last name.
      for (int i = 0; i < files.length; i += 2) {
        zip.putNextEntry(new ZipEntry(files[i]));
        zip.write(files[i + 1].getBytes(StandardCharsets.UTF_8));
      }
    }
    // E.g. asset api, classifier raml, first file api.raml gives
    // resource::com.example:api:1.0.0:raml:zip:api.raml.
    return "resource::com.example:" + asset + ":1.0.0:" + classifier + ":zip:" + files[0];
  }

  ScaffoldResponse scaffold(String apiUri) throws Exception {
    ScaffoldRequest request = new ScaffoldRequest();
    request.setProjectId("app");
    request.setApiUri(apiUri);
    // Waits up to 60 seconds for the remote reply, else throws TimeoutException.
    return service.getScaffoldingService().scaffold(request).get(60, SECONDS);
  }

  String read(String path) throws IOException {
    return Files.readString(project.resolve(path));
  }

  String uri(String path) {
    return project.resolve(path).toUri().toString();
  }

  /**
   * Counts regular files at any depth; a missing folder makes walk throw.
   */
  long filesIn(String folder) throws IOException {
    try (Stream<Path> files = Files.walk(project.resolve(folder))) {
      return files.filter(Files::isRegularFile).count();
    }
  }

  static int count(String text, String part) {
    // The -1 limit keeps trailing empty pieces, so count("a,b,", ",") splits into three pieces and
    // returns 2.
    return text.split(Pattern.quote(part), -1).length - 1;
  }
}
