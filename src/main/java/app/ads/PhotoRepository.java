package app.ads;

import java.io.File;
import java.util.ArrayList;

/**
 * The saved pictures found by CreationActivity's scan, shared with PreviewActivity.
 */
public class PhotoRepository {
    public static ArrayList<String> photoPaths = new ArrayList<>();
    public static File[] photoFiles;
}
