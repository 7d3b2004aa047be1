/*
 * Stand-in for com.antfin.cube.cubecore.api.CKApp (Cube native render engine, the maker's SDK; a host, not
 * served): one app instance of the engine.
 */
package com.antfin.cube.cubecore.api;

public class CKApp {
}
