package com.alibaba.alimei.orm;

/**
 * Only consulted while the Configuration has isCipher true. Otherwise Configuration.genCipherKey
 * returns null without calling this.
 */
public interface CipherGenerator {
    /**
     * 如果您在{@link Configuration#setCipher(boolean)}配置为false，那么请不要使用CipherGenerator;
     * 可以在{@link Configuration#setCipherGenerator(CipherGenerator)}传递自定义的CipherGenerator
     * 使用非默认的CipherKey生成策略；如果使用默认的CipherKey生成策略，则不必调用这个方法
     *
     * 如果您在{@link Configuration#setCipher(boolean)}配置为true，请实现CipherGenerator，
     * 为指定的数据库生成加解密Key
     * 注意，请保证genCipherKey的第一次调用值和后面的一致，否则当前数据库将使用前一个返回的Key将无法访问
     *
     * @return 生成数据库加解密所需的CipherKey，请保证同一个数据库的CipherKey不得改变
     */
    String genCipherKey();
}
