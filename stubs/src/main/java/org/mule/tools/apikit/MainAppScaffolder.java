/*
 * Unlike the REST scaffolder, which fills a method's flow with the example response its API
 * declares, this stub gives each method flow only a logger of the flow's own name.
 */
package org.mule.tools.apikit;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.mule.apikit.model.ApiSpecification;
import org.mule.tools.apikit.model.MuleConfig;
import org.mule.tools.apikit.model.ScaffolderContext;
import org.mule.tools.apikit.model.ScaffoldingConfiguration;
import org.mule.tools.apikit.model.ScaffoldingError;
import org.mule.tools.apikit.model.ScaffoldingResult;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * Stand-in for the REST scaffolder: writes the Mule config of a parsed RAML or OAS API, with an
 * HTTP listener, an APIkit router and one flow per method and resource, named the way the router
 * finds them. When one of the existing configs already holds the APIkit config of the API, only
 * the flows it lacks are added to it.
 */
public class MainAppScaffolder {

  private static final String CORE = "http://www.mulesoft.org/schema/mule/core";
  private static final String HTTP = "http://www.mulesoft.org/schema/mule/http";
  private static final String APIKIT = "http://www.mulesoft.org/schema/mule/mule-apikit";
  private static final String XMLNS = "http://www.w3.org/2000/xmlns/";
  private static final String XSI = "http://www.w3.org/2001/XMLSchema-instance";

  /**
   * The runtime edition of the context does not change what this stand-in writes.
   */
  public MainAppScaffolder(ScaffolderContext context) {}

  public ScaffoldingResult run(ScaffoldingConfiguration configuration) {
    ApiSpecification api = configuration.getApi();
    try {
      Optional<MuleConfig> existing = configuration.getMuleConfigurations().stream()
          .filter(config -> findApikitConfig(config.getDocument(), api.location()) != null).findFirst();
      MuleConfig config = existing.isPresent() ? existing.get() : createConfig(api);
      Document document = config.getDocument();
      String apikitConfigName = findApikitConfig(document, api.location()).getAttribute("name");
      for (Map.Entry<String, List<String>> resource : api.resources().entrySet()) {
        for (String method : resource.getValue()) {
          String flowName = method + ":" + resource.getKey().replace('/', '\\').replace('{', '(').replace('}', ')')
              + ":" + apikitConfigName;
          if (!hasFlow(document, flowName)) {
            Element flow = add(document.getDocumentElement(), CORE, "flow", "name", flowName);
            add(flow, CORE, "logger", "level", "INFO", "message", flowName);
          }
        }
      }
      return new ScaffoldingResult(List.of(config), List.of());
    } catch (ParserConfigurationException | RuntimeException e) {
      return new ScaffoldingResult(List.of(), List.of(new ScaffoldingError(String.valueOf(e.getMessage()))));
    }
  }

  private MuleConfig createConfig(ApiSpecification api) throws ParserConfigurationException {
    String baseName = api.name().toLowerCase().replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    baseName = baseName.isEmpty() ? "api" : baseName;
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document document = factory.newDocumentBuilder().newDocument();
    Element mule = document.createElementNS(CORE, "mule");
    document.appendChild(mule);
    mule.setAttributeNS(XMLNS, "xmlns:http", HTTP);
    mule.setAttributeNS(XMLNS, "xmlns:apikit", APIKIT);
    mule.setAttributeNS(XMLNS, "xmlns:xsi", XSI);
    mule.setAttributeNS(XSI, "xsi:schemaLocation", CORE + " " + CORE + "/current/mule.xsd " + HTTP + " " + HTTP
        + "/current/mule-http.xsd " + APIKIT + " " + APIKIT + "/current/mule-apikit.xsd");
    String listenerConfig = baseName + "-httpListenerConfig";
    String apikitConfig = baseName + "-config";
    add(add(mule, HTTP, "http:listener-config", "name", listenerConfig), HTTP, "http:listener-connection",
        "host", "0.0.0.0", "port", "8081");
    add(mule, APIKIT, "apikit:config", "name", apikitConfig, "api", api.location(),
        "outboundHeadersMapName", "outboundHeaders", "httpStatusVarName", "httpStatus");
    // The main flow here holds only the listener and the router, and no console flow is written
    // beside it; the REST scaffolder also gives the main flow an error handler that maps APIkit
    // errors to HTTP statuses, and writes a console flow.
    Element main = add(mule, CORE, "flow", "name", baseName + "-main");
    add(main, HTTP, "http:listener", "config-ref", listenerConfig, "path", "/api/*");
    add(main, APIKIT, "apikit:router", "config-ref", apikitConfig);
    return new MuleConfig(baseName + ".xml", document);
  }

  private static Element findApikitConfig(Document document, String apiLocation) {
    NodeList configs = document.getElementsByTagNameNS(APIKIT, "config");
    for (int i = 0; i < configs.getLength(); i++) {
      Element config = (Element) configs.item(i);
      if (apiLocation.equals(config.getAttribute("api"))) {
        return config;
      }
    }
    return null;
  }

  private static boolean hasFlow(Document document, String flowName) {
    NodeList flows = document.getElementsByTagNameNS(CORE, "flow");
    for (int i = 0; i < flows.getLength(); i++) {
      if (flowName.equals(((Element) flows.item(i)).getAttribute("name"))) {
        return true;
      }
    }
    return false;
  }

  private static Element add(Element parent, String namespace, String name, String... attributes) {
    Element element = parent.getOwnerDocument().createElementNS(namespace, name);
    for (int i = 0; i < attributes.length; i += 2) {
      element.setAttribute(attributes[i], attributes[i + 1]);
    }
    parent.appendChild(element);
    return element;
  }
}
