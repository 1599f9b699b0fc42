package com.symelin.simulatormanager.scenario.plugin.importexport.remap.xml;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.Writer;
import java.util.function.Consumer;
import java.util.stream.IntStream;
import java.util.stream.Stream;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * A collection of static utilities for working with standard XML classes such as W3C DOM
 * document and XPath expressions.
 */
public final class XmlUtils {

    /**
     * Loads the XML content contained in the provided file, parsing
     * it into a W3C DOM Document.
     * 
     * @param  f    Path to the XML file to load.
     * @return      An input document.
     * @throws IOException
     *              If there is an error reading the file.
     * @throws SAXException
     *              If the XML content is not well-formed.
     * @throws ParserConfigurationException
     *              If a DocumentBuilder cannot be created which satisfies the configuration requested.
     * @throws FileNotFoundException
     *              If the provided file does not exist or cannot be opened for reading.
     */
    public static Document loadFromFile(File f)
    throws SAXException, IOException, ParserConfigurationException, FileNotFoundException {        
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Secure processing makes the parser apply the JAXP processing limits.
        factory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
        // Any file containing a DOCTYPE declaration fails with a SAXException. If the parser does
        // not recognise this feature name, setFeature throws ParserConfigurationException before
        // anything is read.
        factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        
        // try-with-resources closes the stream even when parse throws.
        try (InputStream is = new FileInputStream(f)) {
            return factory.newDocumentBuilder().parse(is);
        }
    }
    
    /**
     * Writes the contents of the provided Document to the designated file.  Will create a
     * file if it does not already exist.
     * 
     * @param  input                Input document to write to file.
     * @param  file                 Target file to which to write the input document.
     * @throws IOException          If there is a problem writing to the file.
     * @throws TransformerFactoryConfigurationError
     *                              If the system cannot create a Transformer Factory.
     * @throws TransformerConfigurationException
     *                              If the system cannot create a Transformer for output.
     * @throws TransformerException If there is a problem when transforming into the target.
     */
    public static void
    writeToFile(
        Document    input, 
        File        file
    ) throws TransformerFactoryConfigurationError, TransformerConfigurationException, 
             IOException, TransformerException {
        TransformerFactory xFormerFactory = TransformerFactory.newInstance();
        // Applies the JAXP secure processing limits to the transformer as well as the parser.
        xFormerFactory.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);

        Transformer xformer = xFormerFactory.newTransformer();
        // Adds line breaks between elements. The indent width depends on the transformer
        // implementation.
        xformer.setOutputProperty(OutputKeys.INDENT, "yes");
        // FileWriter creates the file, or truncates it if it already exists, before any content is
        // written.
        Writer output = new FileWriter(file);

        xformer.transform(new DOMSource(input), new StreamResult(output));
        // Closing flushes the writer, so until this line the file may be incomplete on disk.
        output.close();        
    }
    
    /**
     * Extracts a single node using the provided XPath expression.  Will return null
     * if the node does not exist.
     * 
     * @param  input    Input document from which to search.
     * @param  expr     XPath expression used to search.
     * @return          A matching node, or null if no such node exists.
     * @throws XPathExpressionException
     *                  If the XPath expression is invalid. 
     */
    public static Node getMatch(Document input, String expr) throws XPathExpressionException {
        // A new XPath is made on each call, so calls share no evaluator state.
        XPath xpath = XPathFactory.newInstance().newXPath();        
        // NODE yields the first match in document order, or null when nothing matches.
        return (Node)xpath.evaluate(expr, input, XPathConstants.NODE);        
    }

    /**
     * Executes the provided callback for each element within the document that
     * matches the input XPath expression.
     * <p>
     * The callback is guaranteed to run on the same thread that made this call.
     * 
     * @param  input    Input document from which to search.
     * @param  expr     XPath expression used to search.
     * @param  modify   Callback to invoke with each match.
     * @throws XPathExpressionException
     *                  If the XPath expression is invalid. 
     */
    public static void forEachMatch(Document input, String expr, Consumer<Element> modify) throws XPathExpressionException {        
        // Every node the expression selects must be an Element, or the cast in forEach throws
        // ClassCastException.
        forEach(getMatches(input, expr), modify);
    }
    
    /**
     * Returns all nodes within the document that match the input XPath expression.
     * 
     * @param  input    Input document from which to search.
     * @param  expr     XPath expression used to search.
     * @return          The matching nodes.
     * @throws XPathExpressionException
     *                  If the XPath expression is invalid. 
     */
    public static NodeList getMatches(Document input, String expr) throws XPathExpressionException {
        XPath xpath = XPathFactory.newInstance().newXPath();
        // NODESET yields all matches in document order, and an empty list when none match. An
        // expression that does not evaluate to a node set throws XPathExpressionException.
        return (NodeList)xpath.evaluate(expr, input, XPathConstants.NODESET);
    }
    
    /**
     * Executes the provided callback for all nodes within a collection, casting them
     * to elements beforehand.
     * <p>
     * The callback is guaranteed to run on the same thread which made this call.
     * 
     * @param  nodes    Nodes to which to apply the modification.  Must be type-compatible with
     *                  Elements.
     * @param  modify   Callback to invoke for each node.
     */
    public static void forEach(NodeList nodes, Consumer<Element> modify) {        
        // Indices run from 0 to length minus 1, so an empty list invokes the callback zero times.
        // A text or attribute node in the list makes the cast throw ClassCastException.
        IntStream.range(0, nodes.getLength())
                   .mapToObj(index -> (Element)nodes.item(index))
                   .forEach(modify);
    }
    
    /**
     * Same behaviour as forEach, built on streamElements.
     */
    public static void forEachElement(NodeList nodes, Consumer<Element> modify) {
        streamElements(nodes).forEach(modify);
    }
    
    /**
     * The length is read when this is called. Items are fetched and cast only as the stream is
     * consumed, so a cast failure surfaces at the terminal operation.
     */
    public static Stream<Element> streamElements(NodeList nodes) {
        return IntStream.range(0, nodes.getLength())
                        .mapToObj(index -> (Element)nodes.item(index));
    }
    
    private XmlUtils() {
        // Throwing here also blocks instantiation through reflection.
        throw new UnsupportedOperationException("Helper class; cannot construct");
    }

}
