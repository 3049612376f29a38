/*
 * Scaffolds an AsyncAPI asset over a project whose pom already depends on it, and checks the
 * flows, global configs, pom and additional information, with and without a fragment reference.
 * The fragment case shows the API dependency's classifier being replaced in the pom.
 */
package org.mule.dx.contributions;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.mule.dx.contributions.scaffolding.model.ScaffoldResponse;

class AsyncApiScaffoldingTest extends ScaffoldingTestSupport {

  private static final String FRAGMENT = "exchange_modules/com.example/common/1.0.0/messages.yaml";

  /**
   * The pom entry of the API itself, with the plain evented-api classifier that the fragment test
   * expects to be replaced.
   */
  private static final String API_DEPENDENCY = "<dependency><groupId>com.example</groupId><artifactId>events-api</artifactId>"
      + "<version>1.0.0</version><classifier>evented-api</classifier><type>zip</type></dependency>";

  /**
   * One kafka server named production and two channels, orders with publish and shipments with
   * subscribe; only the orders message varies, inline or as a $ref.
   */
  private String eventsApi(String ordersMessage) throws Exception {
    return asset("events-api", "evented-api", "events.yaml", "asyncapi: '2.6.0'\ninfo: {title: Events, version: '1'}\n"
        + "servers:\n  production: {url: 'broker:9092', protocol: kafka}\nchannels:\n"
        + "  orders:\n    publish:\n      message: " + ordersMessage + "\n"
        + "  shipments:\n    subscribe:\n      message: {payload: {type: string}}\n");
  }

  @Test
  void asyncApiWithAFragmentIsScaffoldedAndItsDependencyBecomesFat() throws Exception {
    writePom(API_DEPENDENCY);

    ScaffoldResponse response = scaffold(eventsApi("{$ref: '" + FRAGMENT + "#/components/messages/Order'}"));

    // The fragment path comes back once, without the #/components/messages/Order part after it.
    assertEquals(Map.of("apiFragments", List.of(FRAGMENT)), response.getAdditionalInformation());
    String flows = read("src/main/mule/flows.xml");
    // Flow names take the form operation:channel:config, one per channel operation.
    assertTrue(flows.contains("<flow name=\"publish:orders:asyncapi-config\""));
    assertTrue(flows.contains("<flow name=\"subscribe:shipments:asyncapi-config\""));
    assertTrue(read("src/main/mule/global-configs.xml").contains("<apikit-asyncapi:server key=\"production\" protocol=\"kafka\"/>"));
    String pom = read("pom.xml");
    // The kafka connector comes from the server's kafka protocol; the module and HTTP connector
    // are checked too.
    for (String artifact : List.of("mule-asynckit-module", "mule-http-connector", "mule-kafka-connector")) {
      assertTrue(pom.contains("<artifactId>" + artifact + "</artifactId>"), artifact);
    }
    // With a fragment present, the API dependency's classifier becomes fat-evented-api and no
    // entry keeps the plain evented-api one.
    assertTrue(pom.contains("<classifier>fat-evented-api</classifier>"));
    assertEquals(0, count(pom, "<classifier>evented-api</classifier>"));
  }

  @Test
  void asyncApiWithoutFragmentsKeepsItsDependency() throws Exception {
    writePom(API_DEPENDENCY);

    ScaffoldResponse response = scaffold(eventsApi("{payload: {type: string}}"));

    // No fragment reference means the apiFragments key is absent, not present with an empty list.
    assertEquals(Map.of(), response.getAdditionalInformation());
    String pom = read("pom.xml");
    // Without fragments the API dependency keeps its evented-api classifier.
    assertTrue(pom.contains("<classifier>evented-api</classifier>"));
    assertTrue(pom.contains("<artifactId>mule-kafka-connector</artifactId>"));
  }
}
