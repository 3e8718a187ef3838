/*
 * A thread that first kills any leftover iproxy process, then runs iproxy 10123 10123 and logs its
 * output and error lines after the command ends. The static running flag is shared by all
 * instances.
 */
package qualador.crowdsource.client;

import org.apache.log4j.Logger;

public class ProxyThread extends Thread {

    private static Logger LOG = Logger.getLogger(ProxyThread.class);

    public static boolean running = false;

    @Override
    public void run() {
        running = true;

        IosTool.killStaleIproxy();

        LOG.debug("iproxy start");
        // exec3 returns only once it has an exit code, so running stays true for as long as iproxy
        // runs.
        CommandResult response = ShellUtils.exec3("/system/bin/iproxy 10123 10123");
        running = false;
        LOG.debug("iproxy stop");

        LOG.debug("response.status = " + response.exitCode);
        if (response.outputLines != null) {
            for (String item:response.outputLines) {
                LOG.debug("iproxy[1]: " + item);
            }
        }

        if (response.errorLines != null) {
            for (String item:response.errorLines) {
                LOG.debug("iproxy[2]: " + item);
            }
        }
    }
}
