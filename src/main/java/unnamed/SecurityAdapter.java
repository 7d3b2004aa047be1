package unnamed;

/**
 * Windmill adapter that decrypts the code of a mini app package.
 */
public interface SecurityAdapter {

    String decryptAppCode(String code);
}
