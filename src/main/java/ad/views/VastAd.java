/*
 * Wraps one VAST Ad element and answers XPath queries over its descendants: media files,
 * impression URLs, tracking URLs per event, whether a Wrapper is present, and the ad tag URI. Each
 * query re-reads the XML on every call. On an XPath error it logs or ignores it and returns its
 * default: an empty list or map, false, or an empty string.
 */
package ad.views;

import android.support.annotation.NonNull;

import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;
import javax.xml.xpath.XPath;
import javax.xml.xpath.XPathConstants;
import javax.xml.xpath.XPathExpressionException;
import javax.xml.xpath.XPathFactory;

import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class VastAd {

    private final Node node;
    private final XPath xpath;

    public VastAd(Node node) {
        this.node = node;
        this.xpath = XPathFactory.newInstance().newXPath();
    }

    public List getMediaFiles() {
        List list = new ArrayList();
        NodeList nodes = null;
        try {
            // The ".//" path searches only the descendants of this Ad node, not the whole
            // document, so sibling ads are not mixed in.
            nodes = (NodeList) this.xpath.evaluate(".//MediaFile", this.node, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                Node item = nodes.item(i);
                list.add(new VastMediaFile(item));
            }
        } catch (XPathExpressionException e) {
            Logger.logWarning("Error while retrieving any MediaFile element from VAST response");
        }
        return list;
    }

    public List getImpressions() {
        List list = new ArrayList();
        try {
            NodeList nodes = (NodeList) xpath.evaluate(".//Impression", node, XPathConstants.NODESET);
            for (int i = 0; i < nodes.getLength(); i++) {
                Node item = nodes.item(i);
                // Takes the first child's value; the parser coalesces CDATA into text, so this
                // holds the whole URL. An empty element has none and is skipped.
                if (item.getFirstChild() != null) {
                    list.add(item.getFirstChild().getNodeValue());
                }
            }
        } catch (XPathExpressionException e) {
            Logger.logWarning("Error while retrieving any Impression element from VAST response");
        }
        return list;
    }

    /**
     * Maps each event to its URLs in document order. The event attribute must equal a constant
     * name exactly, case included; unknown or missing names and empty elements are skipped.
     */
    public Map getTrackingEvents() {
        Map<TrackingEvent, List<String>> result = new HashMap();

        try {
            NodeList nodes = (NodeList) xpath.evaluate(".//Tracking", node, XPathConstants.NODESET);

            for (int i = 0; i < nodes.getLength(); i++) {
                Node item = nodes.item(i);
                // getAttribute gives an empty string when the attribute is absent, and valueOf
                // then throws IllegalArgumentException, which the catch below swallows.
                String eventName = ((Element) item).getAttribute("event");
                try {
                    TrackingEvent event = TrackingEvent.valueOf(eventName);
                    // Checked only after valueOf succeeds; appendTrackingUrl reads the first
                    // child's value, which an empty element does not have.
                    if (item.getFirstChild() == null) {
                        continue;
                    }

                    // Example: two start elements give start → [first URL, second URL]; the put
                    // stores the existing list again, or the new one for the first URL.
                    result.put(event, appendTrackingUrl(result, item, event));


                } catch (IllegalArgumentException | DOMException ignored) {
                }
            }

        } catch (XPathExpressionException e) {
            Logger.logWarning("Error while retrieving any Tracking element from VAST response");
        }

        return result;
    }

    @NonNull
    private List appendTrackingUrl(Map<TrackingEvent, List<String>> result, Node item, TrackingEvent event) {
        List eventUrls;
        String url = item.getFirstChild().getNodeValue();
        if (result.containsKey(event)) {
            eventUrls = result.get(event);
        } else {
            eventUrls = new ArrayList<>();
        }
        eventUrls.add(url);
        return eventUrls;
    }

    public boolean hasWrapper() {
        boolean hasWrapper = false;
        try {
            NodeList wrappers = (NodeList) xpath.evaluate(".//Wrapper", node, XPathConstants.NODESET);
            // Any Wrapper descendant counts; an XPath error leaves the result false.
            hasWrapper = wrappers.getLength() > 0;
        } catch (XPathExpressionException e) {
            //ignore
        }
        return hasWrapper;
    }

    public String getAdTagUri() {
        String result = "";
        try {
            // A string XPath result is the text of the first match in document order, or an empty
            // string when nothing matches, which triggers the fallback below.
            result = (String) xpath.evaluate(".//VASTAdTagURI/text()", node, XPathConstants.STRING);
        } catch (XPathExpressionException e) {
            //ignore
        }
        if (result.isEmpty()) {
            try {
                // Second try with the tag name ending in URL; if both tags are absent the method
                // returns an empty string.
                result = (String) xpath.evaluate(".//VASTAdTagURL/text()", node, XPathConstants.STRING);
            } catch (XPathExpressionException e) {
                Logger.logWarning("Error while retrieving any VASTAdTagURI element from VAST response");
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return nodeToString(this.node);
    }

    private String nodeToString(Node node) {
        StringWriter stringWriter = new StringWriter();
        try {
            // Produces indented output without an XML declaration; if the transform fails,
            // whatever was written so far, possibly nothing, is returned.
            Transformer transformer = TransformerFactory.newInstance().newTransformer();
            transformer.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "yes");
            transformer.setOutputProperty(OutputKeys.INDENT, "yes");
            transformer.transform(new DOMSource(node), new StreamResult(stringWriter));
        } catch (TransformerException e) {
            System.out.println("nodeToString Transformer Exception");
        }
        return stringWriter.toString();
    }
}
