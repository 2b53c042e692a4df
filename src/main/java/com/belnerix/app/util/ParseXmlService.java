/*
 * Parses an update-description XML stream and copies the sysname, version, name, url and
 * newfunction texts of the first update entry whose sysname is velmevex. Where the parser supports
 * it, DOCTYPE declarations are rejected; otherwise entity references are left unexpanded. Input
 * that is not well-formed makes parse throw, and the exception reaches the caller.
 */
package com.belnerix.app.util;

import java.io.InputStream;
import java.util.HashMap;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**解析XML 根据条件获得更新URL地址
 * 
 */
public class ParseXmlService {
    /**
     * Returns the fields of the first update element whose sysname is "velmevex". If nothing
     * matches, the map is empty. The stream is not closed here.
     */
    public HashMap<String, String> parseXml(InputStream inStream) throws Exception {
        HashMap<String, String> hashMap = new HashMap<String, String>();
        // 实例化一个文档构建器工厂
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // 禁止DOCTYPE，防止外部实体注入；解析器不支持时忽略
        try {
            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
        } catch (ParserConfigurationException e) {
            // Fallback for parsers that reject the disallow-doctype-decl feature: entity
            // references stay as nodes instead of being replaced by their content.
            factory.setExpandEntityReferences(false);
        }
        // 通过文档构建器工厂获取一个文档构建器
        DocumentBuilder builder = null;
        // The builder is created after the feature is set, because it takes the factory settings
        // at creation time.
        builder = factory.newDocumentBuilder();

        // 通过文档通过文档构建器构建一个文档实例
        Document document = builder.parse(inStream);

        // 获取所有update节点
        NodeList nodeList = document.getElementsByTagName("update");
        // update elements are visited in document order, at any nesting depth.
        for (int i = 0; i < nodeList.getLength(); i++) {
            Element element2 = (Element) nodeList.item(i);

            // Each update element is expected to contain a sysname element whose first child is a
            // text node equal to velmevex.
            if ((element2.getElementsByTagName("sysname").item(0).getFirstChild() != null)
                    && (element2.getElementsByTagName("sysname").item(0)
                    .getFirstChild().getNodeValue() != null)
                    && (element2.getElementsByTagName("sysname").item(0)
                    .getFirstChild().getNodeValue()
                    .equals("velmevex"))) {
                // Each field is read from the first child of the first matching tag, so all five
                // tags need text content once sysname matches.
                hashMap.put("sysname", element2.getElementsByTagName("sysname").item(0)
                                .getFirstChild().getNodeValue()
                );

                hashMap.put("version",
                        element2.getElementsByTagName("version")
                                .item(0).getFirstChild().getNodeValue()
                );

                hashMap.put("name",
                        element2.getElementsByTagName("name")
                                .item(0).getFirstChild().getNodeValue()
                );

                hashMap.put("url",
                        element2.getElementsByTagName("url")
                                .item(0).getFirstChild().getNodeValue()
                );

                hashMap.put("newfunction",
                        element2.getElementsByTagName("newfunction")
                                .item(0).getFirstChild().getNodeValue()
                );

                // Later update entries are ignored, even ones with the same sysname.
                break;
            }
        }

        return hashMap;
    }
}
