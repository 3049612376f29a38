package org.mule.tools.apikit.model;

import java.io.InputStream;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Node;

/**
 * Stand-in for the REST scaffolder's config reader.
 */
public class MuleConfigBuilder {

  private MuleConfigBuilder() {}

  /**
   * Reads the config from the stream, which the caller closes.
   */
  public static MuleConfig fromStream(InputStream input) throws Exception {
    DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    factory.setNamespaceAware(true);
    Document document = factory.newDocumentBuilder().parse(input);
    dropBlankText(document.getDocumentElement());
    return new MuleConfig(null, document);
  }

  /**
   * Whitespace between elements is dropped so that writing the config indents it afresh.
   */
  private static void dropBlankText(Node node) {
    for (Node child = node.getFirstChild(); child != null;) {
      Node next = child.getNextSibling();
      if (child.getNodeType() == Node.TEXT_NODE && child.getTextContent().isBlank()) {
        node.removeChild(child);
      } else {
        dropBlankText(child);
      }
      child = next;
    }
  }
}
