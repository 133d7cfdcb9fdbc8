package com.peldelia.chuachua.automation;

import android.content.Context;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Date;

/**
 * Writes each uncaught exception to files/crash.log, then hands it on to the handler that was
 * installed before.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
	private static CrashHandler instance;
	private Thread.UncaughtExceptionHandler previous;
	private File logFile;

	public static CrashHandler getInstance() {
		if (instance == null) {
			instance = new CrashHandler();
		}
		return instance;
	}

	public void init(Context context) {
		logFile = new File(context.getFilesDir(), "crash.log");
		if (Thread.getDefaultUncaughtExceptionHandler() != this) {
			previous = Thread.getDefaultUncaughtExceptionHandler();
			Thread.setDefaultUncaughtExceptionHandler(this);
		}
	}

	@Override
	public void uncaughtException(Thread thread, Throwable throwable) {
		try (PrintWriter writer = new PrintWriter(new FileWriter(logFile, true))) {
			writer.println(new Date() + " " + thread.getName());
			throwable.printStackTrace(writer);
		} catch (IOException e) {
			e.printStackTrace();
		}
		if (previous != null) {
			previous.uncaughtException(thread, throwable);
		}
	}
}
