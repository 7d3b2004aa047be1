/*
 * Custom commonmark node that carries one string, the integration limit, through a plain getter
 * and setter.
 */
package io.noties.markwon.node;

import org.commonmark.node.CustomNode;

public class OiintNode extends CustomNode {

    private String integrationLimit;

    public String getIntegrationLimit() {
        return integrationLimit;
    }

    public void setIntegrationLimit(String integrationLimit) {
        this.integrationLimit = integrationLimit;
    }

}
