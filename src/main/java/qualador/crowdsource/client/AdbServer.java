package qualador.crowdsource.client;

import org.apache.log4j.Logger;

/**
 * The local adb server that the bridge from AndroidDebugBridge.createBridge("/system/bin/adb", false)
 * talks to. It is looked for in the ps listing and started through the su shell, like iproxy and
 * usbmuxd2 in IosTool.
 */
class AdbServer {

    /**
     * Shared by every call; the class holds no other state.
     */
    private static Logger LOG = Logger.getLogger(AdbServer.class);

    /**
     * Same ps parsing as IosTool.isUsbmuxd2Alive. The name must end in "adb", so the adbd daemon
     * does not count.
     */
    static boolean isRunning() {
        CommandResult response = ShellUtils.exec3("ps");
        boolean result = false;
        if (response.exitCode == 0 && response.outputLines != null) {
            for (String item : response.outputLines) {
                // Splits on ASCII commas, full-width commas and runs of whitespace, so either
                // listing style gives the same columns.
                String[] slice = item.split(",|，|\\s+");
                // Column 8 is taken as the process name and column 7 as its state. Shorter lines,
                // such as the header, are skipped.
                if (slice != null && slice.length >= 9 && slice[8] != null && slice[8].endsWith("adb")) {
                    String status = slice[7];
                    // Only S and R count, so a stopped or zombie adb reads as not running.
                    if (status != null && (status.equals("S") || status.equals("R"))) {
                        result = true;
                        LOG.debug("adb server is alive");
                    }
                }
            }
        }
        return result;
    }

    static void start() {
        // The exit code is only logged. Callers learn whether the server came up by calling
        // isRunning again.
        CommandResult response = ShellUtils.exec3("/system/bin/adb start-server");
        LOG.debug("adb start-server, response.status = " + response.exitCode);
    }
}
