/*
 * Unit checks for two helpers that need no Spring context. XMLUtil fills a template's nodes from a
 * map keyed by slash paths and reads single nodes back. Query and PageUtils turn page and limit
 * strings into a row offset and a page count.
 */
package com.fenlavik.devicemanagement.common.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * The message paths and the paging that the endpoints rest on.
 */
class CommonUtilsTest {

    @Test
    void xmlPathsStartAtTheRootAndMissingOnesReadAsNull() {
        String template = "<?xml version=\"1.0\" encoding=\"UTF-8\"?><REQ_PARAM><PUB_INFO><OP_ID></OP_ID><OP_ORG_ID>x</OP_ORG_ID></PUB_INFO></REQ_PARAM>";
        Map<String, Object> values = new HashMap<>();
        values.put("REQ_PARAM/PUB_INFO/OP_ID", "OP<1>&");
        values.put("REQ_PARAM/PUB_INFO/OP_ORG_ID", null);
        values.put("REQ_PARAM/PUB_INFO/NOT_IN_TEMPLATE", "y");
        // Keys are paths from the root element down. A value holding <, > and & comes back
        // unchanged on reading, and a key with no matching node in the template adds nothing.
        String xml = XMLUtil.setNodesText(template, values);

        assertEquals("OP<1>&", XMLUtil.getSingleNodeText(xml, "REQ_PARAM/PUB_INFO/OP_ID"));
        // OP_ORG_ID held x in the template, so setting it to null empties it and it reads as an
        // empty string rather than null.
        assertEquals("", XMLUtil.getSingleNodeText(xml, "REQ_PARAM/PUB_INFO/OP_ORG_ID"));
        assertNull(XMLUtil.getSingleNodeText(xml, "REQ_PARAM/PUB_INFO/NOT_IN_TEMPLATE"));
        // A path with the wrong root, or a null document, reads as null.
        assertNull(XMLUtil.getSingleNodeText(xml, "OTHER_ROOT/PUB_INFO/OP_ID"));
        assertNull(XMLUtil.getSingleNodeText(null, "FOURASERVICE/RSP"));
    }

    @Test
    void pagingOffsetAndPageCount() {
        Map<String, Object> params = new HashMap<>();
        params.put("page", "3");
        params.put("limit", "6");
        Query query = new Query(params);
        // The offset is (page − 1) × limit, so (3 − 1) × 6 = 12.
        assertEquals(12, query.get("offset"));

        PageUtils page = new PageUtils(List.of(), 13, query.getLimit(), query.getPage());
        // 13 rows at 6 per page need ceil(13 / 6) = 3 pages.
        assertEquals(3, page.getTotalPage());
        assertEquals(3, page.getCurrPage());
        // With no page parameter the page defaults to 1.
        assertEquals(1, new Query(new HashMap<>()).getPage());
    }
}
