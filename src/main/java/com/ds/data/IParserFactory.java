/*
 * Declares a parser call that turns input text into an object by match type.
 */
package com.ds.data;

public interface IParserFactory {
	public Object Parser(String input, int matchtype);
}
