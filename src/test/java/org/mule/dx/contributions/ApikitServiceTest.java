/*
 * Checks how the service answers malformed API locations and how the APIKit module's version is
 * picked from the local repository through LocalRepositoryGraphQlClient.
 */
package org.mule.dx.contributions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.mule.dx.contributions.scaffolding.APIKitDependency;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;
import org.mule.dx.platform.host.LocalRepositoryGraphQlClient;

class ApikitServiceTest extends ScaffoldingTestSupport {

  @Test
  void blankApiUriIsAnsweredWithAnError() throws Exception {
    // A blank location is refused with the same message as a null one, and no config is produced.
    ScaffoldResponse response = scaffold(" ");

    assertEquals("API location cannot be null", response.getScaffoldErrors().get(0).getError());
    assertTrue(response.getmuleConfigUris().isEmpty());
  }

  @Test
  void apiUriWithoutEightPartsIsAnsweredWithAnError() throws Exception {
    // Split on colons this location has seven parts; the form
    // resource::group:asset:version:classifier:packaging:path has eight, and here the packaging is
    // absent.
    ScaffoldResponse response = scaffold("resource::com.example:orders-api:1.0.0:raml:orders.raml");

    assertEquals("Unsupported API URI. Unable to recognize API classifier.", response.getScaffoldErrors().get(0).getError());
  }

  @Test
  void versionIsTheNewestLocalVersionElseTheFallback() throws Exception {
    APIKitDependency dependency = new APIKitDependency(new LocalRepositoryGraphQlClient(repository));
    // Before the two folders below exist, the version given is 1.9.1, the value the test name
    // calls the fallback.
    assertEquals("1.9.1", dependency.version());

    Files.createDirectories(repository.resolve("org/mule/modules/mule-apikit-module/1.9.5"));
    Files.createDirectories(repository.resolve("org/mule/modules/mule-apikit-module/1.10.0"));
    // 1.10.0 must win over 1.9.5, so versions are compared by their numbers; compared as text,
    // 1.9.5 would sort higher.
    assertEquals("1.10.0", dependency.version());
  }
}
