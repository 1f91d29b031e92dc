package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import java.io.ByteArrayInputStream;
import java.io.StringReader;
import java.util.ArrayList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

/**
 * Wraps one DOM Document that is parsed once in the constructor. If parsing fails, doc stays null
 * and every lookup finds nothing. Lookups work on the first match of a tag name, found anywhere in
 * the document.
 */
public class QCL_DocXMLParser
{

    /** XML string */
    private String xmlString;
    /** DocumentBuilderFactory */
    private DocumentBuilderFactory factory;
    /** DocumentBuilder */
    private DocumentBuilder db;
    /** input stream to read the xml document */
    private InputSource inStream;
    /** document */
    private Document doc;

    /**
     * Constructor: take a XML string for the parser
     *
     * @param xmlString : XML string
     */
    public QCL_DocXMLParser( String xmlString )
    {
        this.xmlString = xmlString;
        try
        {
            factory = DocumentBuilderFactory.newInstance();
            // Features have to be set before newDocumentBuilder(), because a builder takes the
            // factory's settings at the moment it is created.
            disableExternalEntities( factory );
            db = factory.newDocumentBuilder();
            inStream = new InputSource();
            // The text is handed over as already-decoded characters, so the parser does no
            // byte-level encoding detection on this input.
            inStream.setCharacterStream( new StringReader( this.xmlString ) );
            doc = db.parse( inStream );
        }
        catch ( Exception e )
        {
            // Any failure is logged and swallowed, so the constructor never throws. The caller can
            // detect failure only through getDoc() returning null.
            DebugLog.log( e );
        }
    }

    /**
     * Constructor: take a XML byte array for the parser
     * 
     * @param byteXmlString : XML string
     */
    public QCL_DocXMLParser( byte[] byteXmlString )
    {
        this.xmlString = byteXmlString.toString();
        try
        {
            ByteArrayInputStream strIn = new ByteArrayInputStream( byteXmlString );
            factory = DocumentBuilderFactory.newInstance();
            disableExternalEntities( factory );
            db = factory.newDocumentBuilder();
            // Raw bytes let the parser detect the encoding from the BOM or the XML declaration.
            doc = db.parse( strIn );
        }
        catch ( Exception e )
        {
            DebugLog.log( e );
        }
    }

    /**
     * Turn off resolving of external entities where the parser supports it
     *
     * @param builderFactory factory to configure
     */
    private static void disableExternalEntities( DocumentBuilderFactory builderFactory )
    {
        String[] features = { "http://xml.org/sax/features/external-general-entities",
                "http://xml.org/sax/features/external-parameter-entities" };
        // Each feature is set on its own, so a factory that rejects one of them still gets the
        // other one.
        for ( String feature : features )
        {
            try
            {
                builderFactory.setFeature( feature, false );
            }
            catch ( Exception e )
            {
                // A factory that does not recognise a feature throws. The feature is then skipped
                // and parsing goes ahead with that factory's defaults.
                DebugLog.log( e );
            }
        }
    }

    /**
     * Get the value of certain name
     *
     * @param sTag block name of the XML file
     * @return value of the block
     */
    public final String getTagValue( String sTag )
    {
        // Returns "" when the document is missing, the tag is absent or the first match has no
        // children.
        String x = "";
        if ( doc != null )
        {
            NodeList nl = doc.getElementsByTagName( sTag );
            Element firstElement = ( Element ) nl.item( 0 );
            if ( firstElement != null )
            {
                if ( firstElement.hasChildNodes() )
                {
                    // The length test runs before trim, so a whitespace-only value passes the test
                    // and still comes back as "".
                    if ( firstElement.getFirstChild().getNodeValue() != null
                            && firstElement.getFirstChild().getNodeValue().length() > 0 )
                        x = firstElement.getFirstChild().getNodeValue().trim();
                }
            }
        }
        return x == null ? "" : x;
    }

    /**
     * Get the specific Node's Attribute of certain block
     * 
     * @param blockName block name of the XML file
     * @param nodeName node name of the certain block
     * @return value of the node's attribute
     */
    public final String getAttribute( String blockName, String nodeName )
    {
        // Only the first element named blockName is searched. It returns "" when that element
        // is absent or lacks the attribute, or when there is no document.
        String x = "";
        NodeList blockNodeList = elementsByTagName( blockName );
        Element firstElement = blockNodeList == null ? null : ( Element ) blockNodeList.item( 0 );
        if ( firstElement == null )
        {
            return x;
        }
        NamedNodeMap nnm = firstElement.getAttributes();
        for ( int i = 0; i < nnm.getLength(); i++ )
        {
            String nName = nnm.item( i ).getNodeName();
            if ( nName.equals( nodeName ) )
            {
                x = ( nnm.item( i ).getNodeValue().trim() );
            }
        }
        return x;
    }

    /**
     * The elements with the tag name, or null when there is no document.
     */
    private NodeList elementsByTagName( String tagName )
    {
        return doc == null ? null : doc.getElementsByTagName( tagName );
    }

    /**
     * Get Document instance
     * 
     * @return document
     */
    public final Document getDoc()
    {
        return doc;
    }

    /**
     * Get xml node object count
     * 
     * @param tagName tag name
     * @return node length
     */
    public final int getXMLNodeCount( String tagName )
    {
        int length = 0;
        // Counts matching elements at any depth in the document, not only direct children.
        NodeList result = elementsByTagName( tagName );
        if ( result != null )
        {
            length = result.getLength();
        }
        return length;
    }

    /**
     * Get Node value
     * 
     * @param sTag tag name
     * @param i index
     * @return node value
     */
    public final String getTagValueByIndex( String sTag, int i )
    {
        Node node = null;
        NodeList result = elementsByTagName( sTag );
        if ( result != null )
        {
            // An index past the end falls back to the first match. For example, with 3 matches, i
            // = 5 reads item 0. A negative index gets null from item() and so returns "".
            if ( i < result.getLength() )
            {
                node = result.item( i );
            }
            else
            {
                node = result.item( 0 );
            }
        }
        if ( node != null )
        {
            return node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null
                    ? node.getFirstChild().getNodeValue().trim() : "";
        }
        else
        {
            return "";
        }
    }

    /**
     * Generic parser for getting values
     * 
     * @param sTag tag name
     * @return item value
     */
    public final String parser( String sTag )
    {
        Node node = null;
        NodeList result = elementsByTagName( sTag );
        if ( result != null )
        {
            node = result.item( 0 );
        }
        if ( node != null )
        {
            // Same result as getTagValueByIndex(sTag, 0): the trimmed text of the first child, or
            // "".
            return node.getFirstChild() != null && node.getFirstChild().getNodeValue() != null
                    ? node.getFirstChild().getNodeValue().trim() : "";
        }
        else
        {
            return "";
        }
    }

    /**
     * Array level 1
     * 
     * @param sTag tag name
     * @param nodeNum node count
     * @return value array
     */
    public final ArrayList<String> getTagArrayList( String sTag, int nodeNum )
    {
        NodeList blockNodeList = elementsByTagName( sTag );
        ArrayList<String> checkStringList = new ArrayList<String>();
        Element firstElement = blockNodeList == null ? null : ( Element ) blockNodeList.item( 0 );

        String value = "";
        if ( firstElement != null )
        {
            if ( firstElement.hasChildNodes() )
            {
                // An empty or null tag name gives an empty list.
                if ( sTag != null && !sTag.equals( "" ) )
                {
                    NodeList childNodeList = firstElement.getChildNodes();
                    // Walks exactly nodeNum child nodes, counting text nodes as well as elements.
                    // value carries over between iterations, so a missing or empty child repeats
                    // the previous entry. For example, nodeNum = 3 with 2 children gives the
                    // second value twice.
                    for ( int i = 0; i < nodeNum; i++ )
                    {
                        Node firstElement2 = childNodeList.item( i );
                        if ( firstElement2 != null )
                        {
                            if ( firstElement2.hasChildNodes() )
                            {
                                if ( firstElement2.getFirstChild().getNodeValue() != null
                                        && firstElement2.getFirstChild().getNodeValue().length() > 0 )
                                {
                                    value = firstElement2.getFirstChild().getNodeValue().trim();
                                }
                            }
                        }
                        DebugLog.log( sTag + " child " + i + " = " + value );
                        checkStringList.add( value );
                    }
                }
            }
        }
        return checkStringList;
    }

    /**
     * Get count of descendant nodes with the given name
     *
     * @param sTag current node name
     * @param j index of the sTag node to check
     * @param nodeName descendant node name
     * @return node length
     */
    public final int xmlNodeCount( String sTag, int j, String nodeName )
    {
        Element firstElement = null;
        NodeList nl = elementsByTagName( sTag );
        NodeList itemNl = null;
        int length = 0;
        if ( nl != null )
        {
            // Same rule as getTagValueByIndex: an index past the end uses match 0.
            if ( j < nl.getLength() )
            {
                firstElement = ( Element ) nl.item( j );
            }
            else
            {
                firstElement = ( Element ) nl.item( 0 );
            }
        }
        if ( firstElement != null )
        {
            if ( firstElement.hasChildNodes() )
            {
                // An empty nodeName counts as 0 matches.
                if ( nodeName == null || nodeName.equals( "" ) )
                {
                    return length;
                }
                // Counts descendants of the chosen element at any depth.
                itemNl = firstElement.getElementsByTagName( nodeName );
                if ( itemNl != null )
                    length = itemNl.getLength();
            }
        }
        return length;
    }

    /**
     * Multiple parser
     *
     * @param sTag current node name
     * @param j index of the sTag node to check
     * @param nodeName descendant node name
     * @return String node value
     */
    public final String xmlParser( String sTag, int j, String nodeName ) throws DOMException
    {
        NodeList nl = elementsByTagName( sTag );
        try
        {
            Element firstElement = null;
            NodeList itemNl = null;
            if ( nl != null )
            {
                if ( j < nl.getLength() )
                {
                    firstElement = ( Element ) nl.item( j );
                }
                else
                {
                    firstElement = ( Element ) nl.item( 0 );
                }
            }
            String x = "";
            if ( firstElement != null )
            {
                if ( firstElement.hasChildNodes() )
                {
                    if ( nodeName != null && !nodeName.equals( "" ) )
                    {
                        itemNl = firstElement.getElementsByTagName( nodeName );
                        if ( itemNl != null )
                        {
                            Node node = itemNl.item( 0 );
                            if ( node != null )
                            {
                                if ( node.getFirstChild() != null )
                                    x = node.getFirstChild().getNodeValue();
                            }
                        }
                    }
                }
            }
            return x;
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        return "";
    }
}
