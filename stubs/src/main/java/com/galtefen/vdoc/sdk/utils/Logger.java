// Stand-in for the host platform SDK: the SDK logger, delegating to log4j 1.2; only the members this plug-in calls.
package com.galtefen.vdoc.sdk.utils;

public class Logger {
	private final org.apache.log4j.Logger logger;

	private Logger(org.apache.log4j.Logger logger) {
		this.logger = logger;
	}

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(org.apache.log4j.Logger.getLogger(clazz));
	}

	public void debug(Object message) {
		logger.debug(message);
	}

	public void info(Object message) {
		logger.info(message);
	}

	public void warn(Object message) {
		logger.warn(message);
	}

	public void warn(Object message, Throwable throwable) {
		logger.warn(message, throwable);
	}

	public void error(Object message) {
		logger.error(message);
	}

	public void error(Object message, Throwable throwable) {
		logger.error(message, throwable);
	}
}
