package com.lanmetro.common.library.parser;

/**
 * Receiver of the elements QCL_SaxXMLParser reads. localName is the element name without prefix.
 * At a start, the last argument holds the element's attributes as name="value" pairs; at an end,
 * it holds the element's text, trimmed.
 */
public interface QCL_BaseSaxXMLParser {

    void parserStartElement(String uri, String localName, String qName, String attributes);

    void parserEndElement(String uri, String localName, String qName, String value);
}
