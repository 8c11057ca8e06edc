package org.wellevel.games;

import android.util.Xml;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Host part: Robolectric lacks the device's native Expat parser behind Xml.parse; the JDK's SAX
 * parser does the same (namespace-aware, so handlers get local names). Set in robolectric.properties.
 */
@Implements(Xml.class)
public class ShadowXml {

	@Implementation
	protected static void parse(String xml, ContentHandler handler) throws Exception {
		SAXParserFactory factory = SAXParserFactory.newInstance();
		// SAXParserFactory is not namespace-aware by default, and without this handlers would get
		// qualified names.
		factory.setNamespaceAware(true);
		XMLReader reader = factory.newSAXParser().getXMLReader();
		reader.setContentHandler(handler);
		// Parsing runs to the end before returning, so every handler callback has run by then.
		reader.parse(new InputSource(new StringReader(xml)));
	}
}
