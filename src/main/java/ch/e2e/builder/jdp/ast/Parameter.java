/*
 * Pairs a parameter's type with its name; the tests expect simple types such as String.
 */
package ch.e2e.builder.jdp.ast;

public class Parameter {

	private final String type;
	private final String name;

	public Parameter(String type, String name) {
		this.type = type;
		this.name = name;
	}

	public String getType() {
		return type;
	}

	public String getName() {
		return name;
	}

}
