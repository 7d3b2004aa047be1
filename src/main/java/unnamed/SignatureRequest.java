package unnamed;

/**
 * Request that closes an organisation signature ({@link CloseSignatureRequest}).
 */
public class SignatureRequest extends CloseSignatureRequest {
}
