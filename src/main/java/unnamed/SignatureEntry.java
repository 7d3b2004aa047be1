package unnamed;

/**
 * A signature as sent to the mail service's V2 signature calls (save one, update the states of
 * several): the service's {@link EmailSignature} model.
 */
public class SignatureEntry extends EmailSignature {
}
