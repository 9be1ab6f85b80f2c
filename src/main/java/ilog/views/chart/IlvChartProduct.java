package ilog.views.chart;

import ilog.jlm.Jlm;

/**
 * Chart product identifier.
 * Use this class to check which version of the Chart library you are using.
 */
public class IlvChartProduct {

    // Registers the bundle of this product with Jlm.
    static {
        // The static block runs once, when the class is first initialized, so the bundle is
        // registered before any getter returns. The first two entries require the current major
        // version, while the third uses a fixed minimum.
        Jlm.registerBundle (new Jlm.Bundle ("JViews-Charts", new Jlm.ProductAtMinimumVersion[] {
            new Jlm.ProductAtMinimumVersion ("JViews-Charts", IlvChartProduct.getVersion ()),
            new Jlm.ProductAtMinimumVersion ("JViews-Gantt", IlvChartProduct.getVersion ()),
            new Jlm.ProductAtMinimumVersion ("FabPowerOps/Analyzer", (float) 1.4)
        }){
            // These overrides report the same values as the public getters below, so the
            // registered bundle and callers always agree.
            public int getBundleVersion() { return IlvChartProduct.getVersion(); }
            public int getBundleMinorVersion() { return IlvChartProduct.getMinorVersion(); }
            public int getBundleSubMinorVersion() { return IlvChartProduct.getSubMinorVersion(); }
            public int getBundlePatchLevel() { return IlvChartProduct.getPatchLevel(); }
            public int getBundleReleaseDate() { return IlvChartProduct.getReleaseDate(); }
        });
    }

    /**
     * Only the static members are meant to be used, so no instances can be created.
     */
    private IlvChartProduct() {}

    /**
     * Returns the major version of this chart product.
     */
    public static final int getVersion() {
        return IlvChartProductData.productMajorVersion;
    }

    /**
     * Returns the minor version of this chart product.
     */
    public static final int getMinorVersion() {
        return IlvChartProductData.productMinorVersion;
    }

    /**
     * Returns the sub-minor version of this chart product.
     */
    public static final int getSubMinorVersion() {
        return IlvChartProductData.productSubMinorVersion;
    }

    /**
     * Returns the patch level of this chart product.
     */
    public static final int getPatchLevel() {
        return IlvChartProductData.productPatchLevel;
    }

    /**
     * Returns the build number of this chart product.
     */
    public static final long getBuildNumber() {
        // The stored int is widened to long here.
        return IlvChartProductData.productBuildNumber;
    }

    /**
     * Returns the release date of this chart product.
     */
    public static final int getReleaseDate() {
        return IlvChartProductData.productReleaseDate;
    }
}
