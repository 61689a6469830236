/*
 * Feeds small HTML snippets to JavaDocParser.parse and checks the MethodDeclaration list it
 * returns. Each snippet goes through the parse helper, which wraps it in an html body. The tests
 * cover an older two-column method table captioned Methods, a newer three-column table captioned
 * All Methods, and a page whose only table lists fields, which must give no methods.
 */
package ch.e2e.builder.jdp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import ch.e2e.builder.jdp.ast.MethodDeclaration;
import ch.e2e.builder.jdp.ast.Parameter;

import java.io.StringReader;
import java.util.List;

import org.junit.Test;

public class JavaDocParserTest {

	/**
	 * Wraps the fragment so each test hands the parser a complete document through a StringReader;
	 * any exception from parsing fails the test.
	 */
	private static List<MethodDeclaration> parse(String html) throws Exception {
		return JavaDocParser.parse(new StringReader("<html><body>" + html + "</body></html>"));
	}

	private static void assertParameter(Parameter parameter, String type, String name) {
		assertEquals(type, parameter.getType());
		assertEquals(name, parameter.getName());
	}

	@Test
	public void readsJavaDoc8MethodSummary() throws Exception {
		// Name, parameters and the description div share one cell, and &nbsp; separates each type
		// from its name; the expected types drop the java.lang package prefix.
		List<MethodDeclaration> methods = parse("<table><caption>Methods</caption>"
				+ "<tr><th>Modifier and Type</th><th>Method and Description</th></tr>"
				+ "<tr><td><code>void</code></td><td><code><span><a href=\"#put\">put</a></span>"
				+ "(java.lang.String&nbsp;key, double[]&nbsp;values)</code><div>Stores the values.</div></td></tr>"
				+ "</table>");

		assertEquals(1, methods.size());
		MethodDeclaration put = methods.get(0);
		assertEquals("put", put.getName());
		assertEquals("Stores the values.", put.getDescription());
		assertEquals(2, put.getParameters().size());
		assertParameter(put.getParameters().get(0), "String", "key");
		assertParameter(put.getParameters().get(1), "double[]", "values");
	}

	@Test
	public void readsJavaDoc9MethodSummary() throws Exception {
		// The description has its own cell and a zero-width space (&#8203;) comes before the
		// parameter list; the generic List<Double> is expected as plain List.
		List<MethodDeclaration> methods = parse("<table><caption>All Methods</caption>"
				+ "<tr><th>Modifier and Type</th><th>Method</th><th>Description</th></tr>"
				+ "<tr id=\"i0\"><td><code>double</code></td><th class=\"colSecond\"><code><span><a href=\"#sum\">sum</a></span>"
				+ "&#8203;(java.util.List&lt;java.lang.Double&gt;&nbsp;values)</code></th>"
				+ "<td class=\"colLast\"><div>Adds the values.</div></td></tr>"
				+ "<tr id=\"i1\"><td><code>boolean</code></td><th class=\"colSecond\"><code><span><a href=\"#isEmpty\">isEmpty</a></span>"
				+ "&#8203;()</code></th><td class=\"colLast\">&nbsp;</td></tr>"
				+ "</table>");

		assertEquals(2, methods.size());
		MethodDeclaration sum = methods.get(0);
		assertEquals("sum", sum.getName());
		assertEquals("Adds the values.", sum.getDescription());
		assertEquals(1, sum.getParameters().size());
		assertParameter(sum.getParameters().get(0), "List", "values");
		MethodDeclaration isEmpty = methods.get(1);
		assertEquals("isEmpty", isEmpty.getName());
		// A description cell holding only &nbsp; is expected to give an empty string, not null.
		assertEquals("", isEmpty.getDescription());
		assertTrue(isEmpty.getParameters().isEmpty());
	}

	@Test
	public void pageWithoutMethodSummaryGivesNoMethods() throws Exception {
		assertTrue(parse("<table><caption>Fields</caption><tr><td>int</td><td>count</td></tr></table>").isEmpty());
	}

}
