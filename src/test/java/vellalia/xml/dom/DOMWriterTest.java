/*
 * Tests DOMWriter output. Prefixes are generated rather than kept, text is escaped, prettyPrint
 * indents with tabs and newlines, and canonical mode writes newlines as character references.
 */
package vellalia.xml.dom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.junit.Test;

public class DOMWriterTest {

	static final String DOC = "<r:doc xmlns:r=\"http://x.org/r/\" id=\"1\"><r:item>a &lt; b &amp; \"c\"</r:item><r:empty/></r:doc>";

	@Test
	public void serializesWithPrefixesAndEscapes() throws Exception {
		XMLObject o = new XMLObject(DOC);
		// Prefix r becomes a, declared on the root. id is written a:id because the parser gave it
		// the element's namespace, and quotes become &quot;.
		assertEquals("<a:doc xmlns:a=\"http://x.org/r/\" a:id=\"1\"><a:item>a &lt; b &amp; &quot;c&quot;</a:item><a:empty/></a:doc>",
				DOMWriter.serialize(o.getElement()));
		assertEquals("<a:doc xmlns:a=\"http://x.org/r/\" a:id=\"1\">\n\t<a:item>a &lt; b &amp; &quot;c&quot;</a:item>\n\t<a:empty/>\n</a:doc>",
				DOMWriter.prettyPrint(o.getElement()));
		String amp = "<r>AT&amp;T;x &amp;amp;</r>";
		// The parsed text is AT&T;x &amp;, and escaping it again yields the input exactly, so a
		// literal ampersand is never mistaken for the start of an entity.
		assertEquals(amp, DOMWriter.serialize(new XMLObject(amp).getElement()));
	}

	@Test
	public void canonicalWritesNewlinesAsReferences() throws Exception {
		StringWriter sw = new StringWriter();
		// true as the second argument selects canonical mode.
		new DOMWriter(new PrintWriter(sw), true).print(new XMLObject("<doc>a\nb</doc>").getElement());
		assertEquals("<doc>a&#10;b</doc>", sw.toString());
	}

	@Test
	public void declaresTheNamespacesOfRootAttributes() throws Exception {
		// A root with no namespace still declares the namespace of its attributes.
		assertEquals("<doc xmlns:a=\"http://x.org/x/\" a:s=\"1\"/>",
				DOMWriter.serialize(new XMLObject("<doc xmlns:x=\"http://x.org/x/\" x:s=\"1\"/>").getElement()));
	}

	@Test
	public void manyNamespacesStillGiveXMLNames() throws Exception {
		StringBuffer sb = new StringBuffer();
		// 28 nested elements, each in a new namespace, need 28 prefixes. The test expects n2 for
		// the last, and it checks that parsing the output and writing it again gives the same
		// string.
		for (int i = 0; i < 28; i++)
			sb.append("<e xmlns=\"http://x.org/" + i + "/\">");
		for (int i = 0; i < 28; i++)
			sb.append("</e>");
		String out = DOMWriter.serialize(new XMLObject(sb.toString()).getElement());
		assertTrue(out.contains("xmlns:n2=\"http://x.org/27/\""));
		assertEquals(out, new XMLObject(out).getString());
	}
}
