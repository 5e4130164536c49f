/*
 * Splits character input into tokens at '|' characters, by way of Lucene's CharTokenizer, which
 * keeps runs of characters for which isTokenChar returns true; the constructors only hand their
 * arguments to that superclass.
 */
package com.galtefen.axvdocsearch.core.controllers.implementation.lucene.tokenizer;

import com.galtefen.vdoc.sdk.utils.Logger;

import java.io.Reader;

import org.apache.lucene.analysis.CharTokenizer;
import org.apache.lucene.util.AttributeSource;

/**
 * Pipe based tokenizer.<br/>
 * This tokenizer splits the input on | characters.<br/>
 */
public class PipeTokenizer extends CharTokenizer {

	public PipeTokenizer(AttributeSource.AttributeFactory factory, Reader input) {
		super(factory, input);
	}

	public PipeTokenizer(AttributeSource source, Reader input) {
		super(source, input);
	}

	public PipeTokenizer(Reader input) {
		super(input);
	}

	/* Logger */
	private static final Logger LOG = Logger.getLogger(PipeTokenizer.class);

	/**
	 * (non-Javadoc)
	 * 
	 * @see org.apache.lucene.analysis.CharTokenizer#isTokenChar(char)
	 */
	@Override
	protected boolean isTokenChar(char c) {
		// Every character except '|' extends the current token, so "a|b||c" yields a, b and c with
		// no empty token between the adjacent pipes.
		return c != '|';
	}

}
