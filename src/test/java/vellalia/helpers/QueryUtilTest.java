/*
 * Checks QueryUtil.canonicalDNF on small WebDAV queries. The result is an or of ands, with not
 * pushed onto single terms, repeated conjunctions dropped, and contradictions or tautologies
 * reduced to false or true.
 */
package vellalia.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

import vellalia.xml.dom.DOMWriter;
import vellalia.xml.dom.XMLObject;

public class QueryUtilTest {

	static String dnf(String query) throws Exception {
		// Binds prefix D to DAV: by putting the declaration before the first '>', which ends the
		// root start tag in every query here. Then it strips the declaration the serializer writes
		// for prefix a, so the expected strings stay short.
		String xml = query.replaceFirst(">", " xmlns:D=\"DAV:\">");
		return DOMWriter.serialize(QueryUtil.canonicalDNF(new XMLObject(xml).getElement()))
				.replace(" xmlns:a=\"DAV:\"", "");
	}

	@Test
	public void distributesAndOverOr() throws Exception {
		// (p or q) and r distributes into (p and r) or (q and r), keeping the order of the or's
		// children.
		assertEquals("<a:or><a:and><a:p/><a:r/></a:and><a:and><a:q/><a:r/></a:and></a:or>",
				dnf("<D:and><D:or><D:p/><D:q/></D:or><D:r/></D:and>"));
	}

	@Test
	public void pushesNotDownAndDropsDuplicates() throws Exception {
		// not(p and not q) becomes (not p) or q: the two nots on q cancel, and each disjunct gets
		// its own and.
		assertEquals("<a:or><a:and><a:not><a:p/></a:not></a:and><a:and><a:q/></a:and></a:or>",
				dnf("<D:not><D:and><D:p/><D:not><D:q/></D:not></D:and></D:not>"));
		// p or (p) keeps one conjunction, dropping the repeated copy.
		assertEquals("<a:or><a:and><a:p/></a:and></a:or>", dnf("<D:or><D:p/><D:and><D:p/></D:and></D:or>"));
	}

	@Test
	public void keepsTheTextOfTerms() throws Exception {
		assertEquals("<a:or><a:and><a:contains>apple</a:contains></a:and>"
				+ "<a:and><a:contains>pear</a:contains></a:and></a:or>",
				dnf("<D:or><D:contains>apple</D:contains><D:contains>pear</D:contains></D:or>"));
		assertEquals("<a:or><a:and><a:contains>apple</a:contains></a:and></a:or>",
				dnf("<D:contains>apple</D:contains>"));
	}

	@Test
	public void reducesToTrueOrFalse() throws Exception {
		// p and not p is false; p or not p is true.
		assertEquals("<a:false/>", dnf("<D:and><D:p/><D:not><D:p/></D:not></D:and>"));
		assertEquals("<a:true/>", dnf("<D:or><D:p/><D:not><D:p/></D:not></D:or>"));
		// An or whose every conjunction is contradictory is false as a whole.
		assertEquals("<a:false/>", dnf("<D:or><D:and><D:p/><D:not><D:p/></D:not></D:and>"
				+ "<D:and><D:q/><D:not><D:q/></D:not></D:and></D:or>"));
		// DAV:false absorbs an and, and DAV:true absorbs an or, while a DAV:true inside an and is
		// simply dropped.
		assertEquals("<a:false/>", dnf("<D:and><D:p/><D:false/></D:and>"));
		assertEquals("<a:true/>", dnf("<D:or><D:p/><D:true/></D:or>"));
		assertEquals("<a:or><a:and><a:p/></a:and></a:or>", dnf("<D:and><D:p/><D:true/></D:and>"));
	}

	@Test
	public void refusesAnEmptyOperator() throws Exception {
		try {
			// An operator with no children is refused with an unchecked exception naming it, even
			// when it is nested inside another one.
			dnf("<D:and><D:p/><D:or></D:or></D:and>");
			fail();
		} catch (RuntimeException e) {
			assertEquals("Empty DAV:or operator.", e.getMessage());
		}
	}
}
