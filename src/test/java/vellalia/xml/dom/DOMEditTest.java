/*
 * Exercises the tree edits of the DOM classes: inserting, moving a node that already has a parent,
 * replacing and removing. It also covers the DOMException codes for illegal edits, deep and
 * shallow cloning, normalize, getElementsByTagName and the character-data methods of Text. Every
 * node comes from the one DocumentImpl, except where a test needs a node from another document.
 */
package vellalia.xml.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.w3c.dom.DOMException;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.w3c.dom.Text;

public class DOMEditTest {

	DocumentImpl doc = new DocumentImpl();

	/**
	 * Joins the child names in sibling order, e.g. "abc" for children a, b, c.
	 */
	static String names(Node parent) {
		StringBuffer sb = new StringBuffer();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling())
			sb.append(n.getNodeName());
		return sb.toString();
	}

	/**
	 * Passes only if r throws a DOMException with exactly this code. If r returns normally, fail
	 * throws an AssertionError, which is not a DOMException and so escapes the catch.
	 */
	static void expect(short code, Runnable r) {
		try {
			r.run();
			fail();
		} catch (DOMException e) {
			assertEquals(code, e.code);
		}
	}

	@Test
	public void insertMoveRemoveReplace() {
		Element p = doc.createElement("p"), a = doc.createElement("a"), b = doc.createElement("b"),
				c = doc.createElement("c"), q = doc.createElement("q");
		p.appendChild(a);
		p.appendChild(c);
		p.insertBefore(b, c);
		assertEquals("abc", names(p));
		// Appending a child that p already holds moves it to the end rather than adding it twice,
		// so abc becomes bca.
		p.appendChild(a);
		assertEquals("bca", names(p));
		// Appending c to q first detaches it from p.
		q.appendChild(c);
		assertEquals("ba", names(p));
		// replaceChild returns the node it took out and puts c in b's place.
		assertEquals(b, p.replaceChild(c, b));
		assertEquals("ca", names(p));
		p.removeChild(a);
		assertEquals("c", names(p));
		// Removal clears the removed node's parent, and c, now the last child, has no next
		// sibling.
		assertEquals(null, a.getParentNode());
		assertEquals(null, c.getNextSibling());
	}

	@Test
	public void domErrors() {
		final Element p = doc.createElement("p"), a = doc.createElement("a");
		p.appendChild(a);
		// A node from another document gives WRONG_DOCUMENT_ERR. Making an ancestor, or the node
		// itself, a child gives HIERARCHY_REQUEST_ERR.
		expect(DOMException.WRONG_DOCUMENT_ERR, () -> p.appendChild(new DocumentImpl().createElement("x")));
		expect(DOMException.HIERARCHY_REQUEST_ERR, () -> a.appendChild(p));
		expect(DOMException.HIERARCHY_REQUEST_ERR, () -> a.appendChild(a));
		// The node given to removeChild, and the reference node of insertBefore, must be children
		// of a. An attribute node to remove must belong to the element.
		expect(DOMException.NOT_FOUND_ERR, () -> a.removeChild(p));
		expect(DOMException.NOT_FOUND_ERR, () -> a.insertBefore(doc.createElement("y"), p));
		expect(DOMException.NOT_FOUND_ERR, () -> p.removeAttributeNode(doc.createAttribute("z")));
		final Text t = doc.createTextNode("abc");
		// Offsets run from 0 to the length, which is 3 for "abc", so 4 and -1 are out of range. A
		// negative count is refused as well.
		expect(DOMException.INDEX_SIZE_ERR, () -> t.splitText(4));
		expect(DOMException.INDEX_SIZE_ERR, () -> t.substringData(-1, 1));
		expect(DOMException.INDEX_SIZE_ERR, () -> t.insertData(4, "x"));
		expect(DOMException.INDEX_SIZE_ERR, () -> t.deleteData(0, -1));
	}

	@Test
	public void deepCloneCopiesAttributes() {
		Element e = doc.createElement("e");
		e.setAttribute("k", "v");
		e.appendChild(doc.createElement("child"));
		Element copy = (Element) e.cloneNode(true);
		assertEquals("child", names(copy));
		// The copy's attribute nodes are distinct objects, so setting k to w on the copy leaves v
		// on the original.
		assertNotSame(e.getAttributeNode("k"), copy.getAttributeNode("k"));
		copy.setAttribute("k", "w");
		assertEquals("v", e.getAttribute("k"));
		// A shallow clone drops the children but keeps the attributes.
		Element shallow = (Element) e.cloneNode(false);
		assertEquals(null, shallow.getFirstChild());
		assertEquals("v", shallow.getAttribute("k"));
	}

	@Test
	public void normalizeAndElementsByTagName() throws Exception {
		Element e = doc.createElement("e"), f = doc.createElement("f");
		e.appendChild(doc.createTextNode("a"));
		e.appendChild(doc.createTextNode("b"));
		e.appendChild(f);
		f.appendChild(doc.createTextNode("c"));
		f.appendChild(doc.createTextNode("d"));
		// Adjacent text nodes merge, inside descendants too: e ends up holding "ab" and f, and f
		// holds "cd".
		e.normalize();
		assertEquals(2, e.getChildNodes().getLength());
		assertEquals("ab", e.getFirstChild().getNodeValue());
		assertEquals("cd", f.getFirstChild().getNodeValue());

		Element r = new XMLObject("<r><x n='1'><x n='2'/></x><y><x n='3'/></y></r>").getElement();
		// Matches come in document order, and an x nested in another x counts too, giving n = 1,
		// 2, 3. "*" matches the three x and the y, but not r itself.
		NodeList xs = r.getElementsByTagName("x");
		assertEquals(3, xs.getLength());
		assertEquals("3", ((Element) xs.item(2)).getAttribute("n"));
		assertEquals(4, r.getElementsByTagName("*").getLength());
	}

	@Test
	public void characterDataEdits() {
		Element p = doc.createElement("p");
		Text t = doc.createTextNode("abcdef");
		p.appendChild(t);
		// deleteData(1, 2) takes out "bc", so abcdef becomes adef. insertData then gives aXYdef,
		// and replaceData(0, 2, "-") replaces "aX", giving -Ydef.
		t.deleteData(1, 2);
		assertEquals("adef", t.getData());
		t.insertData(1, "XY");
		t.replaceData(0, 2, "-");
		assertEquals("-Ydef", t.getData());
		assertEquals("Yd", t.substringData(1, 2));
		// splitText(2) leaves "-Y" in t and puts "def" in a new text node right after it.
		Text rest = t.splitText(2);
		assertEquals("-Y", t.getData());
		assertEquals("def", rest.getData());
		assertEquals(rest, t.getNextSibling());
		// Splitting at the full length is allowed and gives an empty node, even when the text is
		// empty.
		assertEquals("", rest.splitText(3).getData());
		assertEquals("", doc.createTextNode("").splitText(0).getData());
	}
}
