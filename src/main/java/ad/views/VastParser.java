/*
 * Parses a VAST XML string into a DOM and wraps every Ad element found as a VastAd, in document
 * order; parseFirstAd returns just the first one.
 */
package ad.views;

import android.support.annotation.NonNull;

import java.io.IOException;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class VastParser {

    public static VastAd parseFirstAd(String vastXml) throws IOException, ParserConfigurationException, SAXException {
        // Throws IndexOutOfBoundsException when the XML has no Ad element.
        return (VastAd) parseAds(vastXml).get(0);
    }

    public static List parseAds(String vastXml) throws IOException, ParserConfigurationException, SAXException {
        Document doc = buildDocument(vastXml);
        return extractAds(doc);
    }

    @NonNull
    private static List<VastAd> extractAds(Document doc) {
        List ads = new ArrayList();
        // Matches Ad elements at any depth, including ones nested inside other elements.
        NodeList nodes = doc.getElementsByTagName("Ad");
        for (int i = 0; i < nodes.getLength(); i++) {
            Node item = nodes.item(i);
            VastAd ad = new VastAd(item);
            ads.add(ad);
        }
        return ads;
    }

    private static Document buildDocument(String vastXml) throws IOException, ParserConfigurationException, SAXException {
        DocumentBuilderFactory builderFactory = DocumentBuilderFactory.newInstance();
        // Coalescing merges CDATA sections into the surrounding text node, so the VastAd readers
        // get a URL as one first child instead of split pieces.
        builderFactory.setCoalescing(true);
        DocumentBuilder builder = builderFactory.newDocumentBuilder();
        // external entities resolve to nothing
        builder.setEntityResolver(new EntityResolver() {
            @Override
            public InputSource resolveEntity(String publicId, String systemId) {
                return new InputSource(new StringReader(""));
            }
        });
        // Malformed XML surfaces as SAXException to the caller; VideoAdPresenter catches it and
        // leaves that ad null.
        InputSource inputSource = new InputSource(new StringReader(vastXml));
        return builder.parse(inputSource);
    }
}
