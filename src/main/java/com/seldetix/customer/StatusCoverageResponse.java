/*
 * Read-only reply for the status coverage dialog: an integer progress with its caption, four
 * location image URLs with a caption, and three product image URLs with a caption. Fields never
 * filled stay 0 or null.
 */
package com.seldetix.customer;

public class StatusCoverageResponse {

    /**
     * Passed straight to ProgressBar.setProgress, which clamps it into the bar's range.
     */
    private int appProgress;
    private String appProgressText;
    /**
     * A null URL here makes the dialog's image loader fail quietly and keep that view as laid out.
     */
    private String locationImage1;
    private String locationImage2;
    private String locationImage3;
    private String locationImage4;
    private String locationText;
    private String productImage1;
    private String productImage2;
    private String productImage3;
    private String productText;

    public int getAppProgress() {
        return appProgress;
    }

    public String getAppProgressText() {
        return appProgressText;
    }

    public String getLocationImage1() {
        return locationImage1;
    }

    public String getLocationImage2() {
        return locationImage2;
    }

    public String getLocationImage3() {
        return locationImage3;
    }

    public String getLocationImage4() {
        return locationImage4;
    }

    public String getLocationText() {
        return locationText;
    }

    public String getProductImage1() {
        return productImage1;
    }

    public String getProductImage2() {
        return productImage2;
    }

    public String getProductImage3() {
        return productImage3;
    }

    public String getProductText() {
        return productText;
    }
}
