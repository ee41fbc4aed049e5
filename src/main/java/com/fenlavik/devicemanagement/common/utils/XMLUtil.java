/*
 * Reads and rewrites message XML held as strings. It parses the text into a DOM, finds elements by
 * slash-separated child names starting at the root, and serializes the DOM back to text.
 * setNodesText and maskNodesText rebuild the whole message; getSingleNodeText only reads. A
 * failure while parsing or serializing is rethrown as DDCException with code "500" and the cause's
 * text appended.
 */
package com.fenlavik.devicemanagement.common.utils;

import com.fenlavik.devicemanagement.common.exception.DDCException;

import java.io.StringReader;
import java.io.StringWriter;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

/**
 * 报文读写：路径从根节点开始，如 FOURASERVICE/RSP、REQ_PARAM/PUB_INFO/OP_ID
 */
public class XMLUtil {

    /**
     * 按路径设置节点文本，返回新的报文；null 值写为空文本，模板中没有的节点跳过
     */
    public static String setNodesText(String xml, Map paths) {
        // Null input is returned as it is without parsing, so a null template stays null.
        if (xml == null || paths == null) {
            return xml;
        }
        try {
            Document doc = parse(xml);
            // Paths that match no element are ignored silently, so a misspelled key leaves the
            // message unchanged.
            for (Object path : paths.keySet()) {
                Element element = findElement(doc, path.toString());
                if (element != null) {
                    Object value = paths.get(path);
                    // setTextContent replaces all children of the element, nested elements
                    // included, with a single text node.
                    element.setTextContent(value == null ? "" : value.toString());
                }
            }
            StringWriter writer = new StringWriter();
            // An identity transform writes the changed DOM back to text; the output's formatting
            // and declaration come from the default transformer settings, not from the input text.
            TransformerFactory.newInstance().newTransformer().transform(new DOMSource(doc), new StreamResult(writer));
            return writer.toString();
        } catch (Exception e) {
            throw new DDCException("报文组装异常：" + e);
        }
    }

    /**
     * 记日志用：这些路径的节点文本换成 ******，如 4A 报文里的密码和短信验证码
     */
    public static String maskNodesText(String xml, String... paths) {
        // Every path maps to the same mask. Passing no paths still parses and reserializes the
        // message.
        Map<String, String> masks = new HashMap<>();
        for (String path : paths) {
            masks.put(path, "******");
        }
        return setNodesText(xml, masks);
    }

    /**
     * 取节点文本；报文为 null 或节点不存在时返回 null
     */
    public static String getSingleNodeText(String xml, String path) {
        if (xml == null) {
            return null;
        }
        try {
            Element element = findElement(parse(xml), path);
            // getTextContent joins all descendant text, so a path to a non-leaf element returns
            // its children's text run together.
            return element == null ? null : element.getTextContent();
        } catch (Exception e) {
            throw new DDCException("报文解析异常：" + e);
        }
    }

    private static Document parse(String xml) throws Exception {
        // Builds a new factory with default settings on each call. It is not namespace-aware, so
        // element names are compared with any prefix included.
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml)));
    }

    private static Element findElement(Document doc, String path) {
        // The first segment must equal the root's name. For FOURASERVICE/RSP the root must be
        // FOURASERVICE, and the result is its first RSP child.
        String[] names = path.split("/");
        Element element = doc.getDocumentElement();
        if (!element.getNodeName().equals(names[0])) {
            return null;
        }
        for (int i = 1; i < names.length && element != null; i++) {
            Element next = null;
            // Only the first matching direct child is taken, so later siblings with the same name
            // cannot be reached; a step with no match leaves element null and ends the walk.
            for (Node child = element.getFirstChild(); child != null && next == null; child = child.getNextSibling()) {
                if (child instanceof Element && child.getNodeName().equals(names[i])) {
                    next = (Element) child;
                }
            }
            element = next;
        }
        return element;
    }
}
