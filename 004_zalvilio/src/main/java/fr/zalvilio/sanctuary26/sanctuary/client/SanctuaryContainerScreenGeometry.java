/*
 * Accessors a container screen implements: integrated-inventory flag and panel position.
 */
package fr.zalvilio.sanctuary26.sanctuary.client;

public interface SanctuaryContainerScreenGeometry {
    boolean sanctuary$hasIntegratedInventory();

    int sanctuary$panelLeft();

    int sanctuary$panelTop();
}
