/*
 * Origins a variant can come from, recorded in each CanapliaVariantDefinition.
 */
package fr.zalvilio.sanctuary26.itsalive.canaplia;

public enum CanapliaOrigin {
    WILD,
    HYBRID,
    MUTATION,
    LUNAR,
    NETHER,
    END
}
