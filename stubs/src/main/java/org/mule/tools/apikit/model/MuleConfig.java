package org.mule.tools.apikit.model;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;

/**
 * Stand-in for the REST scaffolder's Mule config: a named XML document.
 */
public class MuleConfig {

  private final Document document;
  private String name;

  public MuleConfig(String name, Document document) {
    this.name = name;
    this.document = document;
  }

  public String getName() {
    return name;
  }

  public void setName(String name) {
    this.name = name;
  }

  public Document getDocument() {
    return document;
  }

  /**
   * The document written as indented XML.
   */
  public InputStream getContent() {
    try {
      Transformer transformer = TransformerFactory.newInstance().newTransformer();
      transformer.setOutputProperty(OutputKeys.INDENT, "yes");
      transformer.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
      ByteArrayOutputStream output = new ByteArrayOutputStream();
      transformer.transform(new DOMSource(document), new StreamResult(output));
      return new ByteArrayInputStream(output.toByteArray());
    } catch (TransformerException e) {
      throw new IllegalStateException(e);
    }
  }
}
