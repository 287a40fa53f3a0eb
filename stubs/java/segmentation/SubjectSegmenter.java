// Stand-in for the on-device segmentation model behind the cut-out screen: a plain rule that
// keeps the pixels that differ from the image's border colour and clears the rest.
package segmentation;

import android.graphics.Bitmap;
import android.graphics.Color;

public class SubjectSegmenter {
    private static final int THRESHOLD = 60;

    public static Bitmap cutOut(Bitmap source) {
        int width = source.getWidth(), height = source.getHeight();
        int[] pixels = new int[width * height];
        source.getPixels(pixels, 0, width, 0, 0, width, height);
        long red = 0, green = 0, blue = 0, count = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (x == 0 || y == 0 || x == width - 1 || y == height - 1) {
                    int p = pixels[y * width + x];
                    red += Color.red(p);
                    green += Color.green(p);
                    blue += Color.blue(p);
                    count++;
                }
            }
        }
        int r = (int) (red / count), g = (int) (green / count), b = (int) (blue / count);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            int diff = Math.abs(Color.red(p) - r) + Math.abs(Color.green(p) - g) + Math.abs(Color.blue(p) - b);
            if (diff < THRESHOLD) {
                pixels[i] = Color.TRANSPARENT;
            }
        }
        Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        result.setPixels(pixels, 0, width, 0, 0, width, height);
        return result;
    }
}
