/*
 * Reads a configuration file into a DOM document with load, which must run before getValue, then
 * looks up element text by tag name.
 */
package eldano.Edi7WebCli;

import java.io.File;
import java.io.IOException;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.FactoryConfigurationError;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Utilizada na analise do arquivo XML de configuracao
 */
public class XMLCfgParser{
  private String sFile;
  private DocumentBuilderFactory dbf;
  private DocumentBuilder        db;
  private Document               doc;

  public XMLCfgParser(String cfgFile){
    sFile = cfgFile;
  }

  public void load() throws
          FactoryConfigurationError,
          ParserConfigurationException,
          SAXException,
          IOException{
    dbf = DocumentBuilderFactory.newInstance();
    dbf.setNamespaceAware(true);
    dbf.setValidating(false);
    // Turns off external general and parameter entities, so the parse does not pull in external
    // entity content.
    dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
    dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    db = dbf.newDocumentBuilder();
    doc = db.parse(new File(sFile));
  }

  /**
   * Returns the first text child found among all elements with the tag, in document order. A
   * whitespace-only text node counts, and the result is "" when no element or text child exists.
   */
  public String getValue(String tag) throws DOMException{
    NodeList nl = doc.getElementsByTagName(tag);

    if (nl != null){
        for (int i=0; i<nl.getLength(); i++){
              Node e = nl.item(i);
              NodeList el = e.getChildNodes();

              for (int j=0; j<el.getLength(); j++){
                      Node v = el.item(j);
                      if (v.getNodeType() == Node.TEXT_NODE && v.getNodeValue() !=null){
                              return v.getNodeValue();
                      }
              }
        }
    }
    return "";
  }
}
