/*
 * Sets up AES-CBC with a 16-byte key and a 16-byte IV.
 */
package com.dingtalk.cryptokit.impl;

import com.dingtalk.cryptokit.Cryptor;

public class AES128CBCImpl extends AESCBCBase implements Cryptor {
  public AES128CBCImpl(){
    super();
    setExpectKeyLength(16);
    setExpectIvLength(16);
  }
}
