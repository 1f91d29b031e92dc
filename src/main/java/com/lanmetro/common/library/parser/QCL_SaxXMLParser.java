package com.lanmetro.common.library.parser;

import com.lanmetro.debugtools.DebugLog;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.helpers.DefaultHandler;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Runs a SAX parse of an XML text and hands each element to a QCL_BaseSaxXMLParser. The parser is
 * namespace-aware, so the receiver gets the element's localName. A text that is not well-formed
 * is read up to the fault; an exception thrown by the receiver goes to the caller.
 */
public class QCL_SaxXMLParser {

    private final QCL_BaseSaxXMLParser mParser;

    public QCL_SaxXMLParser(String xml, QCL_BaseSaxXMLParser parser) {
        mParser = parser;
        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            factory.setNamespaceAware(true);
            factory.newSAXParser().parse(new InputSource(new StringReader(xml == null ? "" : xml)), new DefaultHandler() {
                private final StringBuilder text = new StringBuilder();

                @Override
                public void startElement(String uri, String localName, String qName, Attributes attributes) {
                    text.setLength(0);
                    StringBuilder attrs = new StringBuilder();
                    for (int i = 0; i < attributes.getLength(); i++)
                        attrs.append(i == 0 ? "" : " ").append(attributes.getQName(i)).append("=\"").append(attributes.getValue(i)).append('"');
                    mParser.parserStartElement(uri, localName, qName, attrs.toString());
                }

                @Override
                public void characters(char[] ch, int start, int length) {
                    text.append(ch, start, length);
                }

                @Override
                public void endElement(String uri, String localName, String qName) {
                    mParser.parserEndElement(uri, localName, qName, text.toString().trim());
                    text.setLength(0);
                }
            });
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            DebugLog.log(e);
        }
    }

    public QCL_BaseSaxXMLParser getParseData() {
        return mParser;
    }
}
