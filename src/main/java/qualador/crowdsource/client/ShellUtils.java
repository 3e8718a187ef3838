/*
 * Runs shell commands by starting the process named by AppConfig.getSuPath() and writing each
 * command to its standard input, followed by exit. exec3 wraps one command for exec2, which
 * collects stdout and stderr as lines and returns them with the exit code in a CommandResult.
 * Failures are not thrown: they show up as negative exit codes with null line lists.
 */
package qualador.crowdsource.client;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import qualador.crowdsource.util.AppConfig;
import org.apache.log4j.Logger;

/**
 * 作用：执行 shell 命令
 */
public class ShellUtils {

    private static Logger log = Logger.getLogger(ShellUtils.class);

    /**
     * logDebug writes to the logger only while this is false.
     */
    public static boolean debugEnabled = false;

    public static CommandResult exec3(String command) {
        return exec2(new String[]{command});
    }

    public static CommandResult exec2(String[] commands) {
        CommandResult result = new CommandResult();
        Process process = null;
        DataOutputStream os = null;
        StringBuilder errorMsg = null;
        BufferedReader errorReader = null;
        BufferedReader inputReader = null;
        List<String> errorMsgLines = new ArrayList<>();
        List<String> successMsgLines = new ArrayList<>();
        int status = -1;
        // Null or empty input returns a result with exitCode -65535 and null line lists, without
        // starting a process.
        if (commands == null || commands.length == 0) {
            return result;
        }
        logDebug("execute command start : " + commands);
        try {
            // The shell is started from AppConfig.getSuPath(), so every command runs in that shell
            // rather than through a direct exec.
            process = Runtime.getRuntime().exec(AppConfig.getSuPath());
            os = new DataOutputStream(process.getOutputStream());
            for (String command : commands) {
                // Null entries are skipped; each other command is written as its default-charset
                // bytes plus a newline and flushed at once.
                if (command == null) {
                    continue;
                }
                os.write(command.getBytes());
                os.writeBytes("\n");
                os.flush();
            }
            // The trailing exit makes the shell end after the last command, so the reads below
            // reach end of stream.
            os.writeBytes("exit\n");
            os.flush();

            // The output is read to its end before waiting for the process, so output larger
            // than the pipe buffer does not stall it before it exits.
            errorMsg = new StringBuilder();
            inputReader = new BufferedReader(
                    new InputStreamReader(process.getInputStream()));
            errorReader = new BufferedReader(
                    new InputStreamReader(process.getErrorStream()));
            String inputLine;
            String errorLine;
            while ((inputLine = inputReader.readLine()) != null) {
                successMsgLines.add(inputLine);
                logDebug(" command line item : " + inputLine);
            }
            while ((errorLine = errorReader.readLine()) != null) {
                errorMsgLines.add(errorLine);
                // errorMsg joins the stderr lines with no separator and is used only in the final
                // log message.
                errorMsg.append(errorLine);
                logDebug(" command line error: " + errorLine);
            }
            status = process.waitFor();
            result.exitCode = status;
            result.outputLines = successMsgLines;
            result.errorLines = errorMsgLines;
        } catch (IOException e) {
            // A start or I/O failure gives -65534, and the line lists stay null because they are
            // assigned only after waitFor.
            result.exitCode = -65534;
            e.printStackTrace();
        } catch (Exception e) {
            // Any other exception, e.g. an InterruptedException from waitFor, gives -65533.
            result.exitCode = -65533;
            e.printStackTrace();
        } finally {
            try {
                if (os != null) {
                    os.close();
                }
                if (inputReader != null) {
                    inputReader.close();
                }
                if (errorReader != null) {
                    errorReader.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            if (process != null) {
                // destroy runs on every path once the process has started, after its streams are
                // closed.
                process.destroy();
            }
        }
        logDebug(String.format(Locale.CHINA, "execute command end," +
                "errorMsg:%s,and status %d: ", errorMsg, status));
        return result;
    }

    private static void logDebug(String msg) {
        if (!debugEnabled) {
            log.debug(msg);
        }
    }
}
