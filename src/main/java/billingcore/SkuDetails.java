package billingcore;

/**
 * A product as the billing service lists it.
 */
public abstract class SkuDetails {

    /**
     * The id the billing service lists this product under.
     */
    public abstract String getProductId();

    public abstract String getProductType();
}
