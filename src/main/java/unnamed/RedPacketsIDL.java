package unnamed;

/**
 * Earlier name of {@link RedEnvelopeModel} (the red packet IDL model); nothing uses it now.
 */
public class RedPacketsIDL extends RedEnvelopeModel {
}
