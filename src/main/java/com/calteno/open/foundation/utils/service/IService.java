package com.calteno.open.foundation.utils.service;

/**
 * Lifecycle hooks every service provides. AbstractService leaves both empty.
 */
public interface IService {
    /**
     * on bind
     */
    public void bind();

    /**
     * on unbind
     */
    public void unbind();
}
