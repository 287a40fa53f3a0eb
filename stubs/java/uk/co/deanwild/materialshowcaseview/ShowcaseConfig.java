// Stand-in for the showcase library's options: the overlay colour and the delay before the first
// item.
package uk.co.deanwild.materialshowcaseview;

public class ShowcaseConfig {
    int maskColor = 0xDD000000;
    long delay;

    public void setMaskColor(int maskColor) {
        this.maskColor = maskColor;
    }

    public void setDelay(long delay) {
        this.delay = delay;
    }
}
