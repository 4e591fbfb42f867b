// Stand-in for libsuperuser's eu.chainfire.libsuperuser.Shell (the device's root shell, which this
// machine does not have). It never runs a command: it records each command it is asked to run and
// answers as a shell whose command succeeded with no output, unless a test's own call (Shell.StandIn)
// grants root or sets a command's output. Without root, su cannot be opened.
package eu.chainfire.libsuperuser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Shell {

    public static class ShellDiedException extends Exception {
        public ShellDiedException() {
            super("The su shell could not be opened or died");
        }
    }

    public static class SU {
        public static boolean available() {
            return StandIn.root();
        }

        /**
         * The command's output lines, or null when su is not available.
         */
        public static List<String> run(String command) {
            Result result = StandIn.execute(command);
            return result == null ? null : result.output;
        }
    }

    public static class Pool {
        public static final PoolWrapper SU = new PoolWrapper();
    }

    public static class PoolWrapper {
        /**
         * commands is a String, a String[] or a List of String. Returns the exit code, 0 on success.
         */
        public int run(Object commands) throws ShellDiedException {
            Result result = StandIn.execute(commands);
            if (result == null)
                throw new ShellDiedException();
            return result.exitCode;
        }

        /**
         * The output lines, or null when the commands failed; wantSTDERR has no effect, as no
         * command writes to standard error here.
         */
        public List<String> run(Object commands, boolean wantSTDERR) throws ShellDiedException {
            Result result = StandIn.execute(commands);
            if (result == null)
                throw new ShellDiedException();
            return result.exitCode == 0 ? result.output : null;
        }
    }

    private static final class Result {
        final int exitCode;
        final List<String> output;

        Result(int exitCode, List<String> output) {
            this.exitCode = exitCode;
            this.output = output;
        }
    }

    /**
     * Test hooks of this stand-in.
     */
    public static final class StandIn {
        private static boolean root;
        private static final List<String> commands = new ArrayList<>();
        private static final Map<String, List<String>> outputs = new HashMap<>();

        private StandIn() {
        }

        public static synchronized void grantRoot(boolean granted) {
            root = granted;
        }

        /**
         * Every command asked for so far, in order, with or without root.
         */
        public static synchronized List<String> commands() {
            return new ArrayList<>(commands);
        }

        /**
         * Sets the output lines of a command; null lines make the command fail (exit code 1, no
         * output).
         */
        public static synchronized void setOutput(String command, List<String> lines) {
            outputs.put(command, lines == null ? null : new ArrayList<>(lines));
        }

        /**
         * No root, no recorded commands, no set outputs.
         */
        public static synchronized void reset() {
            root = false;
            commands.clear();
            outputs.clear();
        }

        private static synchronized boolean root() {
            return root;
        }

        /**
         * Records the commands; null when su is not available.
         */
        private static synchronized Result execute(Object commandsObject) {
            List<String> asked = new ArrayList<>();
            if (commandsObject instanceof String)
                asked.add((String) commandsObject);
            else if (commandsObject instanceof String[])
                asked.addAll(Arrays.asList((String[]) commandsObject));
            else if (commandsObject instanceof List)
                for (Object command : (List<?>) commandsObject)
                    asked.add(String.valueOf(command));
            else
                throw new IllegalArgumentException("commands must be a String, a String[] or a List<String>");
            commands.addAll(asked);
            if (!root)
                return null;
            int exitCode = 0;
            List<String> output = new ArrayList<>();
            // Any failing command makes the exit code 1 here, and later commands still add their
            // output; a real shell reports the status of the last command.
            for (String command : asked) {
                if (outputs.containsKey(command) && outputs.get(command) == null)
                    exitCode = 1;
                else if (outputs.containsKey(command))
                    output.addAll(outputs.get(command));
            }
            return new Result(exitCode, output);
        }
    }
}
