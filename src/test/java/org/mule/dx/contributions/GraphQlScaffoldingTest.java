/*
 * Scaffolds a GraphQL schema asset and checks the configs, flows, MUnit suite and pom it gives,
 * and that a schema which does not parse writes nothing. Flows and tests are expected per field of
 * the root operation types.
 */
package org.mule.dx.contributions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;

class GraphQlScaffoldingTest extends ScaffoldingTestSupport {

  @Test
  void schemaIsScaffoldedIntoFlowsTestsAndDependencies() throws Exception {
    String api = asset("books-api", "graphql", "schema.graphql", "type Query { books: [Book] book(id: ID!): Book }\n"
        + "type Mutation { addBook(title: String!): Book }\ntype Book { id: ID! title: String }\n");

    ScaffoldResponse response = scaffold(api);

    // Sorted before comparing, so the check does not depend on the order in which the configs are
    // returned.
    assertEquals(List.of(uri("src/main/mule/flows.xml"), uri("src/main/mule/global-configs.xml")),
                 response.getmuleConfigUris().stream().sorted().toList());
    String flows = read("src/main/mule/flows.xml");
    // Flow names take the form Type.field:graphql-config, one per field of Query and Mutation.
    for (String field : List.of("Query.books", "Query.book", "Mutation.addBook")) {
      assertTrue(flows.contains("<flow name=\"" + field + ":graphql-config\""), field);
    }
    // Three tests, one per root field: books, book and addBook; the Book type gets none.
    assertEquals(3, count(read("src/test/munit/apikit-test.xml"), "<munit:test "));
    // The global config must hold the API location itself.
    assertTrue(read("src/main/mule/global-configs.xml").contains(api));
    String pom = read("pom.xml");
    for (String artifact : List.of("mule-graphql-module", "mule-http-connector")) {
      assertTrue(pom.contains("<artifactId>" + artifact + "</artifactId>"), artifact);
    }
    for (String artifact : List.of("munit-runner", "munit-tools")) {
      // The negative lookahead stops the match at the first closing dependency tag, so test scope
      // must sit inside the same dependency element as the artifact.
      assertTrue(pom.matches("(?s).*<artifactId>" + artifact + "</artifactId>((?!</dependency>).)*<scope>test</scope>.*"), artifact);
    }
  }

  @Test
  void schemaThatDoesNotParseIsAnsweredAndNothingIsWritten() throws Exception {
    // The Query type is never closed, so the parser reports invalid syntax.
    ScaffoldResponse response = scaffold(asset("broken-api", "graphql", "schema.graphql", "type Query { books: [Book] "));

    assertFalse(response.getScaffoldErrors().isEmpty());
    assertTrue(response.getScaffoldErrors().get(0).getError().contains("Invalid syntax"));
    assertEquals(0, filesIn("src/main/mule"));
    // Not even the test folder is created when parsing fails.
    assertFalse(Files.exists(project.resolve("src/test")));
  }
}
