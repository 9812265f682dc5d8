package vellalia.helpers;

import org.omg.CORBA.IntHolder;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import vellalia.xml.dom.DOMUtil;
import vellalia.xml.dom.DOMWriter;
import vellalia.xml.dom.XMLObject;

/**
 * Utilities for rewriting boolean WebDAV query expressions.
 */
public class QueryUtil {

	public static boolean isAND(Element e) {
		return "DAV:and".equals(e.getTagName());
	}

	public static boolean isOR(Element e) {
		return "DAV:or".equals(e.getTagName());
	}

	public static boolean isNOT(Element e) {
		return "DAV:not".equals(e.getTagName());
	}

	public static boolean isBoolean(Element e) {
		return isAND(e) || isOR(e) || isNOT(e);
	}

	public static boolean isTrue(Element e) {
		return "DAV:true".equals(e.getTagName());
	}
	public static boolean isFalse(Element e) {
		return "DAV:false".equals(e.getTagName());
	}

	/**
	 * Translate the boolean query to its canonical DNF form.
	 * <p>
	 * Any boolean expression can be written as a disjunction
	 * of conjunctions of terms, that is, in the <em>disjunctive normal form</em>.
	 * A boolean expression is in its DNF if it is either of the basic forms
	 * <code>P</code>, <code>DAV:false</code>, <code>DAV:true</code>, or if it is
	 * <code>OR (<em>expr</em><sub>1</sub>, <em>expr</em><sub>2</sub>, ... ,<em>expr</em><sub>n</sub>)
	 * </code> where <em>expr</em><sub>1</sub> ... <em>expr</em><sub>n</sub> 
	 * are of the form <code>AND (p<sub>1</sub>, ..., p<sub>r</sub>)</code>,
	 * where each <code>p<sub>i</sub></code> is of the form <code>P</code>
	 * or <em>NOT P</em>.
	 * <p>
	 * Unless the expression reduces to <code>DAV:true</code> or
	 * <code>DAV:false</code>, the result is of the form
	 * 
	 * <pre class="xmlspec">
	 * &lt;DAV:or>
	 *   &lt;DAV:and>
	 *     &lt;DAV:not>P&lt;/DAV:not>
	 *     P'
	 *     ...
	 *     &lt;DAV:not>Q&lt;/DAV:not>
	 *   &lt;/DAV:and>
	 *   ...
	 * &lt;/DAV:or>
	 * </pre>
	 *       
	 * <p>
	 * This is the canonical DNF we want to achieve.
	 */

	public static Element canonicalDNF(Element expr) {
		Element dnf = DNF(expr);
		if (isTrue(dnf) || isFalse(dnf))
			return dnf;

		// Every branch below returns this OR, so the result is OR(AND(...), ...) unless DNF yields
		// DAV:true or DAV:false.
		Element result = dnf.getOwnerDocument().createElement("DAV:or");
		if (isAND(dnf)) {
			result.appendChild(dnf.cloneNode(true));
			return result;
		}

		if (isOR(dnf)) {
			NodeList operands = DOMUtil.getChildElements(dnf, "*");
			for (int i = 0; i < operands.getLength(); i++) {
				Element operand = (Element) operands.item(i);
				if (isAND(operand))
					result.appendChild(operand.cloneNode(true));
				else {
					// An OR operand that is a bare term or NOT gets its own one-operand AND.
					Node n = dnf.getOwnerDocument().createElement("DAV:and");
					result.appendChild(n);
					n.appendChild(operand.cloneNode(true));
				}
			}
			return result;
		}

		// Here dnf is a single term or NOT, e.g. P becomes OR(AND(P)).
		Node n = dnf.getOwnerDocument().createElement("DAV:and");
		result.appendChild(n);
		n.appendChild(dnf.cloneNode(true));
		return result;
	}

	/**
	 * Structural comparison used to detect duplicate and complementary operands: elements match on
	 * tag name and on their children pairwise in order, other nodes on their value.
	 */
	public static boolean equals(Node n1, Node n2) {
		if (n1 == n2)
			return true;
		if (n1 == null || n2 == null || n1.getNodeType() != n2.getNodeType()) {
			return false;
		}
		if (n1.getNodeType() == Node.ELEMENT_NODE) {
			if (!n1.getNodeName().equals(n2.getNodeName()))
				return false;
			Node c1 = n1.getFirstChild(), c2 = n2.getFirstChild();
			// Both sides reach null together only when the child counts match; one side ending
			// first means the lengths differ.
			while (c1 != c2) {
				if (c1 == null || c2 == null)
					return false;
				if (!equals(c1, c2))
					return false;
				c1 = c1.getNextSibling();
				c2 = c2.getNextSibling();
			}
			return true;
		} else
			return n1.getNodeValue().equals(n2.getNodeValue());
	}

	/**
	 * Return the only child node of a boolean operator.
	 */

	public static Element inside(Element boolOperator) {
		// Only the first element child is returned; a NOT built by flattenNOT always has exactly
		// one.
		return DOMUtil.getChild(boolOperator, "*");
	}

	static void flattenORAND(Element expr, Element baseAndTarget) {
		// True for both AND and OR: a child with its parent's tag is spliced into the target, so
		// AND(A,AND(B,C)) becomes AND(A,B,C), while OR(A,AND(B,C)) keeps the inner AND.
		boolean andOr = isAND(expr) || isOR(expr);
		NodeList operands = DOMUtil.getChildElements(expr, "*");
		for (int i = 0; i < operands.getLength(); i++) {
			Element operand = (Element) operands.item(i);
			if (andOr && operand.getTagName().equals(expr.getTagName()))
				flattenORAND(operand, baseAndTarget);
			else if (andOr && isBoolean(operand)) {
				// A different operator gets a shallow copy that is filled recursively, so same-tag
				// chains deeper down are flattened too.
				Element copy = (Element) operand.cloneNode(false);
				baseAndTarget.appendChild(copy);
				flattenORAND(operand, copy);
			} else
				// A term is copied whole, with its text.
				baseAndTarget.appendChild(operand.cloneNode(true));
		}
	}

	/**
	 * Flatten sequences of AND and OR operators in the source
	 * expression. If an AND or OR operator appears as a child
	 * of the same operator, all children of the second operator
	 * become children of the first.
	 * 
	 */

	static Element flattenORAND(Element expr) {
		if (!isBoolean(expr))
			return (Element) expr.cloneNode(true);
		// The shallow clone keeps the root tag; children are rebuilt and the source is left
		// unchanged.
		Element result = (Element) expr.cloneNode(false);
		flattenORAND(expr, result);
		return result;
	}

	/**
	 * Push all NOT operators in the source expression down to the terms.
	 * This step does not distribute the AND combinator into
	 * the OR combinator. This is done in the next redistribution
	 * step.
	 * 
	 * @param e The current boolean expression.
	 * @param invert When true, the subject expression
	 * 				must be inverted.
	 */
	static Element flattenNOT(Element e, boolean invert) {
		if (!isBoolean(e)) {
			if (!invert)
				return (Element) e.cloneNode(true);
			else {
				Element inverted = e.getOwnerDocument().createElement("DAV:not");
				inverted.appendChild(e.cloneNode(true));
				return inverted;
			}
		}

		if (isNOT(e)) {
			// Double negation cancels: NOT(NOT(X)) is processed as X with the original invert
			// flag.
			return flattenNOT(inside(e), !invert);
		}

		// De Morgan: under inversion AND becomes OR and OR becomes AND, and the inversion is
		// pushed into every operand.
		String newTag = e.getTagName();
		if (invert && isAND(e))
			newTag = "DAV:or";
		if (invert && isOR(e))
			newTag = "DAV:and";
		Element result = e.getOwnerDocument().createElement(newTag);

		NodeList children = DOMUtil.getChildElements(e, "*");
		// A one-operand AND or OR is replaced by its operand; an operator with no element children
		// is rejected.
		if (children.getLength() > 1) {
			for (int i = 0; i < children.getLength(); i++) {
				result.appendChild(flattenNOT((Element) children.item(i), invert));
			}
			return result;
		} else if (children.getLength() == 1) {
			return flattenNOT((Element) children.item(0), invert);
		} else
			throw new RuntimeException("Empty " + e.getTagName() + " operator.");
	}

	/**
	 * Eliminate redundancies of the source expression. Each operand
	 * in an AND or OR expression can only by appear once.
	 * Also, expressions like AND(X,NOT (X)) are replaced
	 * by DAV:false and OR(X,NOT(X)) expressions are replaced by DAV:true.
	 */

	static Element simplify(Element expr) {
		if (!isOR(expr) && !isAND(expr))
			return (Element) expr.cloneNode(true);

		// - Simplify recursively all terms of an OR or AND expression;
		//   DAV:false decides an AND and DAV:true an OR; the other constant is eliminated.
		Element copy = (Element) expr.cloneNode(false);
		NodeList children = DOMUtil.getChildElements(expr, "*");
		for (int i = 0; i < children.getLength(); i++) {
			Element n = (Element) children.item(i);
			if (isAND(expr) || isOR(expr)) {
				Element simplified = simplify(n);
				if ((isFalse(simplified) && isAND(expr)) || (isTrue(simplified) && isOR(expr)))
					return simplified;
				if (!isFalse(simplified) && !isTrue(simplified))
					copy.appendChild(simplified);
			}
		}
		// Every operand was eliminated: an OR of DAV:false is DAV:false, an AND of DAV:true is
		// DAV:true.
		if (!copy.hasChildNodes())
			return expr.getOwnerDocument().createElement(isOR(expr) ? "DAV:false" : "DAV:true");

		// - Eliminate equivalent terms.
		Element result = (Element) expr.cloneNode(false);
		NodeList terms = DOMUtil.getChildElements(copy, "*");
		for (int i = 0; i < terms.getLength(); i++) {
			Element t = (Element) terms.item(i);
			boolean found = false;
			// Only kept operands with the same tag are compared, since equals fails on differing
			// names anyway.
			NodeList resterms = DOMUtil.getChildElements(result, t.getTagName());
			for (int j = 0; j < resterms.getLength(); j++) {
				if (equals(resterms.item(j), t)) {
					found = true;
					break;
				}
			}
			if (!found)
				result.appendChild(t);
		}

		// - Detect complementary terms X and NOT(X).
		NodeList kids = DOMUtil.getChildElements(result, "*");
		// One complementary pair decides the whole expression: OR gives DAV:true, AND gives
		// DAV:false.
		for (int i = 0; i < kids.getLength(); i++) {
			for (int j = i + 1; j < kids.getLength(); j++) {
				Element tk1 = (Element) kids.item(i), tk2 = (Element) kids.item(j);
				if (("DAV:not".equals(tk1.getTagName()) && equals(inside(tk1), tk2)) || ("DAV:not".equals(tk2.getTagName()) && equals(inside(tk2), tk1)))
					return expr.getOwnerDocument().createElement(isOR(expr) ? "DAV:true" : "DAV:false");
			}
		}

		return result;
	}

	/**
	 * Distribute all AND operators in the source expression.
	 * Go down the expression tree and distribute all the
	 * AND operators whose child is an OR operator into
	 * the OR. (e.g. AND(X,OR(Y,Z)) becomes OR(AND(X,Y),AND(X,Z)) ).
	 * The holder's value is incremented for each distribution made.
	 */

	static Element distribute(Element expr, IntHolder holder) {
		if (isAND(expr)) {
			// Only the first OR child is distributed in this pass; any other OR ends up inside the
			// orphans and is handled by a later pass of DNF.
			Element or = DOMUtil.getChild(expr, "DAV:or");
			if (or == null)
				return (Element) expr.cloneNode(true);

			// Collect the other operands of the outer AND operator;
			// if there is more than one, put them under a new AND expression.

			Node orphans = null; // operands de-associated from the original AND expr.
			NodeList children = DOMUtil.getChildElements(expr, "*");

			// With two operands the other one is used directly; with more, the rest go under a new
			// AND, e.g. AND(X,W,OR(Y,Z)) gives OR(AND(Y,AND(X,W)),AND(Z,AND(X,W))), which
			// flattenORAND then merges.
			boolean multiary = children.getLength() > 2;
			if (multiary)
				orphans = expr.cloneNode(false);

			for (int i = 0; i < children.getLength(); i++) {
				Node n = children.item(i);
				if (n != or) {
					if (!multiary) {
						orphans = n;
						break;
					}
					orphans.appendChild(n.cloneNode(true));
				}
			}

			// Distribute AND(orphans,andOPerand) into OR operands.

			Element result = (Element) or.cloneNode(false);

			NodeList orOperands = DOMUtil.getChildElements(or, "*");
			for (int i = 0; i < orOperands.getLength(); i++) {
				Element andOperand = (Element) orOperands.item(i);
				// Each OR operand gets its own AND: AND(X,OR(Y,Z)) becomes OR(AND(Y,X),AND(Z,X)).
				Node n = expr.cloneNode(false);
				n.appendChild(andOperand);
				n.appendChild(orphans.cloneNode(true));
				result.appendChild(n);
			}

			// A nonzero count tells DNF that another pass is needed.
			holder.value++;
			return result;

		} else if (isOR(expr)) {
			Element result = (Element) expr.cloneNode(false);

			NodeList orOperands = DOMUtil.getChildElements(expr, "*");
			for (int i = 0; i < orOperands.getLength(); i++) {
				Element andOperand = (Element) orOperands.item(i);
				result.appendChild(distribute(andOperand, holder));
			}

			return result;
		}

		return (Element) expr.cloneNode(true);
	}

	public static Element DNF(Element e) {
		// Step 1 - Flatten various operators and NOT's.

		IntHolder holder = new IntHolder(1);
		e = flattenNOT(e, false);
		e = flattenORAND(e);

		// Step 2 - Distribute AND's over OR's.

		while (holder.value > 0) {
			holder.value = 0;
			e = distribute(e, holder);
			// Distribution produces OR(OR(...)) and AND(AND(...)) nestings, which must be merged
			// before the next pass looks for an AND directly over an OR.
			e = flattenORAND(e);
		}

		// Step 3 - Eliminate redundancies.

		return simplify(e);
	}

	public static void main(String[] args) throws Exception {
		Element b = new XMLObject(args[0]).getElement();
		System.out.println("Query body is:\n" + DOMWriter.prettyPrint(b));
		System.out.println("Translated is:\n" + DOMWriter.prettyPrint(canonicalDNF(b)));
	}
}
