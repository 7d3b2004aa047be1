package unnamed;

/**
 * The server's answer to ending a session.
 */
public class TerminateResultModel {
    public Integer code;
    public String message;
}
