/*
 * Handles uncaught exceptions by logging the exception and appending its stack trace to the
 * ConnectionMonitor log. It then ends the process with status 1.
 */
package soldara.cignal.tv.client.de;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.apache.cordova.api.LOG;

import soldara.cignal.tv.client.de.net.ConnectionMonitor;

final class CrashReporter implements Thread.UncaughtExceptionHandler {
    CrashReporter(final MainActivity activity) {

    }

    @Override
    public final void uncaughtException(final Thread thread, final Throwable ex) {
        LOG.e("MainActivity", "Crashed by uncaught exception! ", ex);
        final StringWriter sw = new StringWriter();
        final PrintWriter pw = new PrintWriter(sw);
        // Printing into a StringWriter turns the whole stack trace, causes included, into one
        // string for the log.
        ex.printStackTrace(pw);
        final String stackTrace = sw.toString();
        ConnectionMonitor.appendLog(stackTrace);
        System.exit(1);
    }
}
