/*
 * Carries one shell run's exit code with its output and error lines; -65535 means exec2 returned
 * before running anything.
 */
package qualador.crowdsource.client;

import java.util.List;

/**
 * 作用：shell 返回的结果
 */
public class CommandResult {
    public int exitCode = -65535;
    public List<String> outputLines;
    public List<String> errorLines;
}
