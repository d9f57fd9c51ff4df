/*
 * Answers model checks by substring: for example, a model of EOS-RGR matches isBuildWithRGR, while
 * an unset model is read as empty and matches neither.
 */
package sylelor.device;

import android.os.SystemProperties;

/**
 * Tells which projector model the code runs on, from the property ro.product.model, read on each
 * call.
 */
public class Device {
    private static final String MODEL = "ro.product.model";

    public static boolean isBuildWithRGR() {
        return SystemProperties.get(MODEL, "").contains("RGR");
    }

    public static boolean isDTGGAd() {
        return SystemProperties.get(MODEL, "").contains("DTGG");
    }
}
