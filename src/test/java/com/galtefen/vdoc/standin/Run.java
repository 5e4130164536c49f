/*
 * Runs each runner command with System.out redirected into a buffer and returns the text, or the
 * object the command produced. Every entry point goes through printed, which starts the host first
 * and is synchronized, so captures never overlap. The screen and results helpers pass the produced
 * object out through a one-slot array.
 */
package com.galtefen.vdoc.standin;

import com.galtefen.axvdocsearch.core.beans.Document;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;

/** Test helper: starts the stand-in host once and runs the runner's commands, returning what they print. */
public final class Run {
	private Run() {
	}

	public interface Command {
		void run() throws Exception;
	}

	/**
	 * The method is synchronized because System.out is process-wide, and two overlapping captures
	 * would swap streams. The finally block restores the stream even when the command throws, in
	 * which case nothing is returned or echoed.
	 */
	public static synchronized String printed(Command command) throws Exception {
		Host.start();
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// Autoflush is on, and the buffer is decoded with the same UTF-8 charset that is used to
		// encode it.
		System.setOut(new PrintStream(buffer, true, StandardCharsets.UTF_8));
		try {
			command.run();
		} finally {
			System.setOut(out);
		}
		String printed = buffer.toString(StandardCharsets.UTF_8);
		// The captured text is echoed to the original stream, so it still reaches the console.
		out.print(printed);
		return printed;
	}

	public static String agent(String className, String agentName) throws Exception {
		return printed(() -> HostRunner.agent(className, agentName));
	}

	public static String search(String searchName, String... constraints) throws Exception {
		return printed(() -> HostRunner.search(searchName, constraints));
	}

	public static HostScreens.Screen screen(String providerClass, String... args) throws Exception {
		HostScreens.Screen[] screen = new HostScreens.Screen[1];
		// A lambda cannot assign a local variable, so the Screen is stored in a one-element array.
		printed(() -> screen[0] = HostScreens.screen(providerClass, args));
		return screen[0];
	}

	/** The result groups of a search run as the runner's search command runs it. */
	@SuppressWarnings("unchecked")
	public static Map<String, List<Document>> results(String searchName, String... constraints) throws Exception {
		// Java cannot create a generic array, so a raw Map array is used, hence the unchecked
		// suppression.
		Map<String, List<Document>>[] result = new Map[1];
		printed(() -> result[0] = HostRunner.search(searchName, constraints));
		return result[0];
	}

	public static String controller(String className, String... parameters) throws Exception {
		return printed(() -> HostRunner.controller(className, parameters));
	}
}
