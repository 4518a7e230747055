/*
 * Reads media file details from a DOM node: bitrate, width and height from attributes parsed as
 * int, and the URL as the node's first child text.
 */
package ad.views;

import org.w3c.dom.Node;

public class VastMediaFile {
  private final Node node;

  public VastMediaFile(Node node) {
    this.node = node;
  }

  public int getBitrate() {
    return Integer.parseInt(node.getAttributes().getNamedItem("bitrate").getNodeValue());
  }

  public int getWidth() {
    return Integer.parseInt(node.getAttributes().getNamedItem("width").getNodeValue());
  }

  public int getHeight() {
    return Integer.parseInt(node.getAttributes().getNamedItem("height").getNodeValue());
  }

  public String getUrl() {
    return node.getFirstChild().getNodeValue();
  }
}
