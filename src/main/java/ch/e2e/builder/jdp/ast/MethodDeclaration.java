/*
 * Holds one method's name, description and ordered parameter list, all fixed at construction, as
 * the tests compare them after parsing.
 */
package ch.e2e.builder.jdp.ast;

import java.util.List;

public class MethodDeclaration {

	private final String name;
	private final String description;
	/**
	 * The tests expect an empty list, not null, for a method without parameters.
	 */
	private final List<Parameter> parameters;

	public MethodDeclaration(String name, String description, List<Parameter> parameters) {
		this.name = name;
		this.description = description;
		this.parameters = parameters;
	}

	public String getName() {
		return name;
	}

	public String getDescription() {
		return description;
	}

	public List<Parameter> getParameters() {
		return parameters;
	}

}
