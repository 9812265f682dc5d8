/*
 * Tests DOMUtil's base64 helpers and its lookups of child and descendant elements and their text.
 */
package vellalia.xml.dom;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.w3c.tools.codec.Base64FormatException;

public class DOMUtilTest {

	@Test
	public void base64RoundTrip() throws Exception {
		// Every byte value from 0 to 255 must survive a round trip through an encoded element.
		byte[] bytes = new byte[256];
		for (int i = 0; i < 256; i++)
			bytes[i] = (byte) i;
		Document doc = DOMUtil.createDocument();
		Element e = DOMUtil.base64Encode(doc, bytes);
		assertArrayEquals(bytes, DOMUtil.base64Decode(e));
		try {
			// A base64 text element holding this string is refused with Base64FormatException.
			DOMUtil.base64Decode(DOMUtil.createTextNode(doc, "base64", "AAEC"));
			fail();
		} catch (Base64FormatException expected) {
		}
	}

	@Test
	public void lookups() throws Exception {
		Element root = new XMLObject("<r><a>1</a>x<b><c>2</c></b><a>3</a></r>").getElement();
		assertEquals("1", DOMUtil.getChildText(root, "a"));
		// "*" gives the first child element and skips text. getChild looks only at direct
		// children, so it misses c inside b, which getDescendantText finds.
		assertEquals("1", DOMUtil.getText(DOMUtil.getChild(root, "*")));
		assertNull(DOMUtil.getChild(root, "c"));
		assertEquals("2", DOMUtil.getDescendantText(root, "c"));
		NodeList all = DOMUtil.getChildElements(root, "*");
		// "*" gives the three child elements a, b and a, ignoring the text "x", and an index past
		// the end gives null.
		assertEquals(3, all.getLength());
		assertEquals("3", DOMUtil.getText((Element) all.item(2)));
		assertNull(all.item(3));
		assertEquals(2, DOMUtil.getChildElements(root, "a").getLength());
	}
}
