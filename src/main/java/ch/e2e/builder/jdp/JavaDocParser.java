/*
 * Reads a Javadoc HTML page and turns each row of its method summary table into a
 * MethodDeclaration holding the method name, a trimmed description and a parameter list. parse
 * keeps the tables whose text matches the summary heading and checks their header cells to pick
 * one of two layouts; a row walker for that layout extracts name, signature text and description.
 * getParameters then reads names and types from the signature in two separate passes and pairs
 * them by position, and both passes expect a non-breaking space between each type and its name.
 */
package ch.e2e.builder.jdp;

import ch.e2e.builder.jdp.ast.MethodDeclaration;
import ch.e2e.builder.jdp.ast.Parameter;

import java.io.Reader;
import java.util.ArrayList;
import java.util.List;

import org.apache.tools.ant.util.ReaderInputStream;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

public class JavaDocParser {

	public static List<MethodDeclaration> parse(Reader reader) throws Exception {
		Document doc = Jsoup.parse(new ReaderInputStream(reader), "UTF-8", "");
		// matches is a regex test on each table's text, so any table containing either phrase is
		// kept.
		Elements methodSummary = doc.select("table:matches(Method Summary|Methods)");
		if (isJavaDoc9(methodSummary)) {
			return parseJavaDoc9(methodSummary);
		} else {
			return parseJavaDoc(methodSummary);
		}

	}

	private static List<MethodDeclaration> parseJavaDoc9(Elements methodSummary) {
		List<MethodDeclaration> methodDeclarations = new ArrayList<>();

		// In this layout only rows carrying an id attribute are treated as method rows.
		Elements methods = methodSummary.select("tr[id]");

		for (Element method : methods) {
			String name = method.select("th.colSecond a[href]:eq(0)").get(0).text();

			String signature = method.select("th.colSecond").get(0).text();

			String description = method.select("td.colLast").get(0).text();
			description = trimDescription(description);
			methodDeclarations.add(getMethodDeclaration(name, signature, description));
		}

		return methodDeclarations;
	}

	private static List<MethodDeclaration> parseJavaDoc(Elements methodSummary) {
		List<MethodDeclaration> methodDeclarations = new ArrayList<>();
		// In the older layout the second cell of each row holds the signature followed by the
		// description.
		Elements methods = methodSummary.select("td:eq(1)");
		for (Element method : methods) {
			String name = method.select("a[href]:eq(0)").get(0).text();
			String methodSignatureAndDescription = method.text();
			// The signature ends at the first ')': "foo(int x) Does it" gives "foo(int x)" and "
			// Does it". With no ')', idx is -1, so the signature is empty and the description is
			// the whole text.
			int idx = methodSignatureAndDescription.indexOf(')');
			String signature = methodSignatureAndDescription.substring(0, idx + 1);
			String description = methodSignatureAndDescription.substring(idx + 1);
			description = trimDescription(description);
			methodDeclarations.add(getMethodDeclaration(name, signature, description));
		}
		return methodDeclarations;

	}

	private static boolean isJavaDoc9(Elements methodSummary) {
		// Exactly one third header cell selects the newer layout; any other count falls back to
		// the older one.
		return methodSummary.select("th:eq(2)").size() == 1;
	}

	private static String trimDescription(String description) {
		// drop everything before the first letter or digit
		int j = -1;
		// The loop stops at the first letter or digit because j is no longer -1, so " - Returns x"
		// becomes "Returns x", and text without one becomes empty.
		for (int i = 0; j == -1 && i < description.length(); i++) {
			if (Character.isLetterOrDigit(description.charAt(i))) {
				j = i;
			}
		}
		return j == -1 ? "" : description.substring(j);
	}

	private static MethodDeclaration getMethodDeclaration(String name, String signature, String description) {
		return new MethodDeclaration(name, description, getParameters(signature));
	}

	/**
	 * Attempts to extract method parameter information from a method summary table row. Does not handle:
	 * <ul>
	 * <li> proper parenthesis matching (e.g. parameter types like Map<String, List<Integer, Map<Integer, Boolean>>>).</li>
	 * <li> variable length parameters (e.g. char... words), does handle array parameters (e.g. char[] words)</li>
	 * </ul>
	 */
	private static List<Parameter> getParameters(String signature) {

		// strip type arguments that directly precede a non-breaking space
		signature = signature.replaceAll("<.*?>(?=\\xa0)", "");

		// a method without parameters has no parameter to parse
		if (signature.contains("()")) {
			return new ArrayList<>();
		}

		List<String> parameterNames = parseParameterNames(signature);
		List<String> parameterTypes = parseParameterTypes(signature);
		// The count comes from the names, so the type list must have at least as many entries or
		// get throws.
		int n = parameterNames.size();
		List<Parameter> parameters = new ArrayList<>(n);
		for (int i = 0; i < n; i++) {
			parameters.add(new Parameter(parameterTypes.get(i), parameterNames.get(i)));
		}

		return parameters;
	}

	private static List<String> parseParameterNames(String signature) {

		List<String> parametersNames = new ArrayList<>();

		int preIndex = signature.indexOf('\u00a0');
		String tailStr = signature.substring(preIndex + 1);

		boolean done = false;

		while (!done) {
			int index = 0;

			char ch1 = tailStr.charAt(index);

			// A name runs up to the next ',' or ')'; if neither follows, charAt throws.
			while (ch1 != ',' && ch1 != ')') {
				index++;
				ch1 = tailStr.charAt(index);
			}

			parametersNames.add(tailStr.substring(0, index));
			if (ch1 == ')') {
				done = true;
			} else {
				// After a comma, the text up to the next non-breaking space (the next type) is
				// skipped, so the example yields "x" then "s".
				tailStr = tailStr.substring(index + 1);
				preIndex = tailStr.indexOf('\u00a0');
				tailStr = tailStr.substring(preIndex + 1);
			}

		}

		return parametersNames;
	}

	private static List<String> parseParameterTypes(String signature) {
		List<String> parameterTypes = new ArrayList<>();
		// split on any whitespace character.
		signature = signature.replaceAll("\\u00a0", " ");
		String[] tokens = signature.split("\\s+");

		// Tokens alternate type and name, so even indexes are types: "foo(int", "x,", "String",
		// "s)" gives types at 0 and 2.
		for (int i = 0; i < tokens.length; i += 2) {

			// in the first token, skip everything up to and including "("
			int index = 0;
			char ch1 = tokens[i].charAt(index);
			// In the first token the method name and '(' are dropped, turning "foo(int" into
			// "int".
			if (i == 0 && tokens[i].contains("(")) {

				while (ch1 != '(') {
					index++;
					ch1 = tokens[i].charAt(index);
				}

				index++;

			}

			// reduce a fully qualified type name to the part after the last "."
			String subStr = tokens[i].substring(index);
			int subIndex = 0;
			// The part after the last dot is kept: "java.lang.String" has its last dot at 9, so
			// "String" remains. A single dot at index 0 leaves subIndex 0 and keeps the dot.
			if (subStr.contains(".")) {
				for (int j = 0; j < subStr.length(); j++) {
					if (subStr.charAt(j) == '.') {
						subIndex = j;
					}
				}

				if (subIndex != 0) {
					subIndex++;
				}

			}

			parameterTypes.add(subStr.substring(subIndex));

		}
		return parameterTypes;
	}

}
