/*
 * Tests DOMParser, which names elements and attributes by namespace URI joined with the local name
 * rather than by prefix. A parser object can be reused after a failed parse.
 */
package vellalia.xml.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.StringReader;

import org.junit.Test;
import org.w3c.dom.Element;
import org.xml.sax.InputSource;
import org.xml.sax.SAXParseException;

public class DOMParserTest {

	@Test
	public void resolvesNamespacesAndMergesText() throws Exception {
		Element root = new DOMParser().parse(new InputSource(new StringReader(
				"<p:root xmlns:p=\"urn:p/\" xmlns=\"urn:d/\" at=\"1\" p:b=\"2\">"
				+ "<child><p:x xmlns:p=\"urn:inner/\"/></child><p:y/>a &amp; b</p:root>")));
		assertEquals("urn:p/root", root.getTagName());
		// The unprefixed attribute takes the element's namespace, urn:p/. The xmlns declarations
		// are not kept as attributes, which leaves two.
		assertEquals("1", root.getAttribute("urn:p/at"));
		assertEquals("2", root.getAttribute("urn:p/b"));
		assertEquals(2, root.getAttributes().getLength());
		Element child = (Element) root.getFirstChild();
		assertEquals("urn:d/child", child.getTagName());
		// child uses the default namespace. The inner redeclaration of p holds only inside x, so
		// the later p:y is back in urn:p/.
		assertEquals("urn:inner/x", ((Element) child.getFirstChild()).getTagName());
		assertEquals("urn:p/y", ((Element) child.getNextSibling()).getTagName());
		assertEquals(3, root.getChildNodes().getLength());
		// The entity reference and the text around it make a single text node, giving three
		// children in all.
		assertEquals("a & b", root.getLastChild().getNodeValue());
	}

	@Test
	public void aSecondParseReturnsTheNewRoot() throws Exception {
		DOMParser parser = new DOMParser();
		try {
			parser.parse(new InputSource(new StringReader("<first xmlns=\"urn:f/\">")));
			fail();
		} catch (SAXParseException e) {
		}
		// The unclosed first document throws, and the next parse returns its own root, with no
		// default namespace carried over from the failed run.
		Element root = parser.parse(new InputSource(new StringReader("<second><x/></second>")));
		assertEquals("second", root.getTagName());
		assertEquals(root, root.getOwnerDocument().getDocumentElement());
	}
}
