/*
 * Scaffolds RAML and OAS assets and checks the generated config, flow names and pom, including
 * that a second run adds nothing twice, and that a RAML validation error writes nothing and leaves
 * the pom's dependencies empty. Flow names map path slashes to backslashes and path parameters to
 * parentheses.
 */
package org.mule.dx.contributions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;

class RestScaffoldingTest extends ScaffoldingTestSupport {

  /**
   * Four methods over two resources, with the Order type pulled from order.raml by an include.
   */
  private static final String RAML = "#%RAML 1.0\ntitle: Orders API\ntypes:\n  Order: !include order.raml\n"
      + "/orders:\n  get:\n  post:\n  /{id}:\n    get:\n    put:\n";

  @Test
  void ramlIsScaffoldedOnceIntoFlowsAndDependencies() throws Exception {
    // order.raml is read beside api/orders.raml in the same archive, as the loader resolves names
    // without the resource prefix from the last file's folder.
    String api = asset("orders-api", "raml", "api/orders.raml", RAML, "api/order.raml", "#%RAML 1.0 DataType\ntype: object\n");

    // Scaffolding runs twice so the checks below show a repeated run adds no second flow or
    // dependency.
    scaffold(api);
    ScaffoldResponse response = scaffold(api);

    assertEquals(List.of(uri("src/main/mule/orders-api.xml")), response.getmuleConfigUris());
    String config = read("src/main/mule/orders-api.xml");
    // Five flows in all, one more than the four method flows checked by name below.
    assertEquals(5, count(config, "<flow "));
    // /orders/{id} with get becomes get:\orders\(id): before the config name.
    for (String flow : List.of("get:\\orders:", "post:\\orders:", "get:\\orders\\(id):", "put:\\orders\\(id):")) {
      assertEquals(1, count(config, "<flow name=\"" + flow + "orders-api-config\""), flow);
    }
    String pom = read("pom.xml");
    // Each artifact appears once despite the two runs.
    assertEquals(1, count(pom, "<artifactId>mule-apikit-module</artifactId>"));
    assertEquals(1, count(pom, "<artifactId>mule-http-connector</artifactId>"));
  }

  @Test
  void oasIsScaffoldedIntoFlows() throws Exception {
    String api = asset("pets-api", "oas", "pets.yaml", "openapi: 3.0.0\ninfo:\n  title: Pets API\n  version: 1.0.0\npaths:\n"
        + "  /pets:\n    get:\n      responses:\n        '200':\n          description: ok\n"
        + "  /pets/{petId}:\n    delete:\n      parameters:\n        - {name: petId, in: path, required: true, schema: {type: string}}\n"
        + "      responses:\n        '204':\n          description: gone\n");

    ScaffoldResponse response = scaffold(api);

    assertEquals(List.of(uri("src/main/mule/pets-api.xml")), response.getmuleConfigUris());
    String config = read("src/main/mule/pets-api.xml");
    assertTrue(config.contains("<flow name=\"get:\\pets:pets-api-config\""));
    // The OAS path parameter petId is shown in parentheses as in RAML.
    assertTrue(config.contains("<flow name=\"delete:\\pets\\(petId):pets-api-config\""));
    assertTrue(read("pom.xml").contains("<artifactId>mule-apikit-module</artifactId>"));
  }

  @Test
  void ramlValidationErrorIsAnsweredAndNothingIsWritten() throws Exception {
    // The RAML has no title, so validation fails before any template is run.
    ScaffoldResponse response = scaffold(asset("untitled-api", "raml", "api.raml", "#%RAML 1.0\n/orders:\n  get:\n"));

    assertEquals("Missing required field \"title\"", response.getScaffoldErrors().get(0).getError());
    assertEquals(0, filesIn("src/main/mule"));
    // The pom keeps an empty dependencies element, so no dependency was added.
    assertTrue(read("pom.xml").contains("<dependencies></dependencies>"));
  }
}
