/*
 * Tests the XMLObject DOM class: it checks the string round trip and the reporting of syntax
 * errors. It also checks the static create and setElement helpers, which accept any
 * vellalia.XMLObject implementation.
 */
package vellalia.xml.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

import vellalia.VELLALIAException;

public class XMLObjectTest {

	/** Another implementation of the interface, holding a plain string. */
	static class StringObject implements vellalia.XMLObject {
		String s;
		public String getString() { return s; }
		public void setString(String s) { this.s = s; }
	}

	@Test
	public void parsesAndGivesTheStringBack() throws Exception {
		XMLObject o = new XMLObject("<doc><a>x</a></doc>");
		assertEquals("<doc><a>x</a></doc>", o.getString());
		// An empty string leaves the content as it was.
		o.setString("");
		assertEquals("<doc><a>x</a></doc>", o.getString());
	}

	@Test
	public void syntaxErrorIsCode455WithLocation() throws Exception {
		XMLObject o = new XMLObject("<doc/>");
		try {
			o.setString("<a>\n<b></a>");
			fail();
		} catch (VELLALIAException e) {
			assertEquals(455, e.code);
			assertTrue(e.getMessage(), e.getMessage().startsWith(":2:6: "));
		}
		assertEquals("<doc/>", o.getString());
	}

	@Test
	public void createAndSetElement() throws Exception {
		// create(null) gives an object whose string is null. An XMLObject is returned as it is,
		// and any other implementation is wrapped with its string.
		assertNull(XMLObject.create(null).getString());
		XMLObject o = new XMLObject("<doc/>");
		assertSame(o, XMLObject.create(o));
		StringObject other = new StringObject();
		other.setString("<other/>");
		assertEquals("<other/>", XMLObject.create(other).getString());

		// setElement writes the element's string into either kind of object.
		XMLObject.setElement(o, new XMLObject("<x>1</x>").getElement());
		assertEquals("<x>1</x>", o.getString());
		XMLObject.setElement(other, o.getElement());
		assertEquals("<x>1</x>", other.getString());
	}
}
