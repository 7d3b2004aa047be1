package mtopsdk.mtop.domain;

/**
 * A request of the mtop gateway: its public fields API_NAME, VERSION, NEED_ECODE and NEED_SESSION
 * name the api, the other public fields are the request data.
 */
public interface IMTOPDataObject {
}
