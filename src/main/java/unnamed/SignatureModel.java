package unnamed;

/**
 * A signature as sent to the mail service's first signature call, which saves a whole list or
 * a single signature's template: the service's {@link EmailSignature} model.
 */
public class SignatureModel extends EmailSignature {
}
