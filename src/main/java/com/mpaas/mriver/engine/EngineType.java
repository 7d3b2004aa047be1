package com.mpaas.mriver.engine;

/**
 * The engines the Mriver container runs: web pages, or cube native render.
 */
public enum EngineType {
    WEB, CUBE
}
