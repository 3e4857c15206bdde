/* Stand-in for the native-ad template views of the Google Mobile Ads samples, which no registry serves. */
package com.google.android.ads.nativetemplates;

public class NativeTemplateStyle {
    public static class Builder {
        public NativeTemplateStyle build() {
            return new NativeTemplateStyle();
        }
    }
}
