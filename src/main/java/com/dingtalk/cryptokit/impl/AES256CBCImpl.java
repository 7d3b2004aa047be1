/*
 * Sets up AES-CBC with a 32-byte key and a 16-byte IV.
 */
package com.dingtalk.cryptokit.impl;

import com.dingtalk.cryptokit.Cryptor;

public class AES256CBCImpl extends AESCBCBase implements Cryptor {
  public AES256CBCImpl(){
    super();
    setExpectKeyLength(32);
    setExpectIvLength(16);
  }
}
