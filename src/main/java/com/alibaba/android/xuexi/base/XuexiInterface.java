/*
 * Abstract AppModule subtype that adds no members of its own.
 */
package com.alibaba.android.xuexi.base;

import unnamed.AppModule;

public abstract class XuexiInterface extends AppModule {
}
