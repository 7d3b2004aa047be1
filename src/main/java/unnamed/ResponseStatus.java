package unnamed;

/**
 * Status part of an answer on the alpha link: 200 is success, anything else an error.
 */
public class ResponseStatus {
    public int code;
    public String message;
}
