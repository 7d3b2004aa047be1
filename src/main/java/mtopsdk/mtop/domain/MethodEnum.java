package mtopsdk.mtop.domain;

/**
 * HTTP method of an mtop request.
 */
public enum MethodEnum {
    GET, POST
}
