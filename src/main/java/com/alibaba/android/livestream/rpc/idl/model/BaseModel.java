/*
 * Empty base type; subclasses become java.io.Serializable without declaring it themselves.
 */
package com.alibaba.android.livestream.rpc.idl.model;

import java.io.Serializable;

public class BaseModel implements Serializable {
}
