// Stand-in (stubs/) for the host platform's logger: writes to standard error.
package kd.bos.logging;

public class Log {
    private final String name;

    Log(String name) {
        this.name = name;
    }

    public void info(String message) {
        System.err.println("INFO " + name + " " + message);
    }

    public void info(String message, Object arg) {
        info(message.replace("{}", String.valueOf(arg)));
    }

    public void error(Throwable error) {
        error("", error);
    }

    public void error(String message, Throwable error) {
        System.err.println("ERROR " + name + " " + message + " " + error);
    }
}
