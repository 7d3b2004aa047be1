package mtopsdk.mtop.domain;

/**
 * Form of the reply: JSON (the gateway's envelope) or ORIGINALJSON (the api's own JSON).
 */
public enum JsonTypeEnum {
    JSON, ORIGINALJSON
}
